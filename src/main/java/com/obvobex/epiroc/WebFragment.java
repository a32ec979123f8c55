/*
 * Declares an empty Fragment subclass with no views or behavior of its own.
 */
package com.obvobex.epiroc;

import androidx.fragment.app.Fragment;

public class WebFragment extends Fragment {
}
