/*
 * Wraps one RecyclerView row and gives fluent setters that find a child view by id, change it and
 * return the holder, so calls can be chained. Each lookup goes through getView, which caches found
 * views in a SparseArray and inflates a ViewStub in place. When the id is not in the row, each
 * setter does nothing. The image setters hand loading to ImageLoader and first set the view to
 * VISIBLE, so a row that a previous item hid shows the image again.
 */
package com.obvobex.epiroc.adapter;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvobex.epiroc.component.image.ImageLoader;
import com.obvobex.epiroc.utils.StringUtils;

import java.util.HashSet;
import java.util.LinkedHashSet;

public final class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views;

    private final LinkedHashSet<Integer> childClickViewIds;

    private final LinkedHashSet<Integer> itemChildLongClickViewIds;

    private final HashSet<Integer> nestViews;

    public BaseViewHolder(View view) {
        super(view);
        this.views = new SparseArray<>();
        this.childClickViewIds = new LinkedHashSet<>();
        this.itemChildLongClickViewIds = new LinkedHashSet<>();
        this.nestViews = new HashSet<>();
    }

    /**
     * The caller's declared type must match the view, or the unchecked cast fails with
     * ClassCastException at the assignment. An id that is not found caches null, which reads as a
     * miss, so the search runs again on each call.
     */
    public <T extends View> T getView(int viewId) {
        View view = this.views.get(viewId);
        if (view == null) {
            view = this.itemView.findViewById(viewId);
            // The stub is inflated and the lookup is repeated, so callers get the view that
            // replaced it. The stub itself is never cached.
            if (view instanceof ViewStub) {
                ((ViewStub) view).inflate();
                view = this.getView(viewId);
            } else {
                this.views.put(viewId, view);
            }
        }

        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = this.getView(viewId);
        // A null value leaves the text a recycled row already shows; setTextOrGone hides the view
        // instead.
        if (view != null && value != null) {
            view.setText(value);
        }
        return this;
    }

    public BaseViewHolder setTypeface(int viewId, Typeface typeface) {
        TextView view = this.getView(viewId);
        if (view != null && typeface != null) {
            view.setTypeface(typeface);
        }
        return this;
    }

    public BaseViewHolder setTextOrGone(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        if (view == null) return this;
        // Null or empty text hides the view and removes its space.
        if (StringUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            // Only GONE is undone, so a view made INVISIBLE elsewhere stays invisible.
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
            }
            view.setText(value);
        }
        return this;
    }

    /**
     * strId is a string resource id, not text.
     */
    public BaseViewHolder setText(int viewId, int strId) {
        TextView view = this.getView(viewId);
        if (view == null) {
            return this;
        } else {
            view.setText(strId);
            return this;
        }
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = this.getView(viewId);
        if (view == null) {
            return this;
        } else {
            view.setImageResource(imageResId);
            return this;
        }
    }

    public BaseViewHolder setImageLoader(int viewId, Object resObj) {
        ImageView view = this.getView(viewId);
        if (view == null) {
            return this;
        } else {
            view.setVisibility(View.VISIBLE);
            ImageLoader.get().loadImage(view, resObj);
            return this;
        }
    }

    /**
     * The same radius value is passed as both of ImageLoader's size arguments.
     */
    public BaseViewHolder setImageLoader(int viewId, String resObj, int radius) {
        ImageView view = this.getView(viewId);
        if (view == null) {
            return this;
        } else {
            view.setVisibility(View.VISIBLE);
            ImageLoader.get().loadImage(view, resObj, radius, radius);
            return this;
        }
    }

    public BaseViewHolder setImageCircleBorder(int viewId, String url, int color, float width) {
        ImageView view = this.getView(viewId);
        if (view == null) {
            return this;
        } else {
            view.setVisibility(View.VISIBLE);
            ImageLoader.get().loadCircleBorderImage(view, url, color, width);
            return this;
        }
    }

    public BaseViewHolder setImageLoader(int viewId, Object resObj, int defRes) {
        ImageView view = this.getView(viewId);
        if (view == null) {
            return this;
        } else {
            view.setVisibility(View.VISIBLE);
            ImageLoader.get().loadImage(view, resObj, defRes);
            return this;
        }
    }

    public BaseViewHolder setImageCircleLoader(int viewId, Object resObj, int defRes) {
        ImageView view = this.getView(viewId);
        if (view == null) {
            return this;
        } else {
            view.setVisibility(View.VISIBLE);
            // A null source sets defRes directly and skips ImageLoader.
            if (resObj == null) {
                view.setImageResource(defRes);
            } else {
                ImageLoader.get().loadCircleImage(view, resObj, Integer.valueOf(defRes));
            }
            return this;
        }
    }

    /**
     * The overload is chosen at compile time, so a String argument picks the String version below.
     * That version passes 10 rather than 20 and also falls back to defRes on an empty string,
     * while this one falls back only on null.
     */
    public BaseViewHolder setImageRoundLoader(int viewId, Object resObj, int defRes) {
        ImageView view = this.getView(viewId);
        if (view == null) {
            return this;
        } else {
            view.setVisibility(View.VISIBLE);
            if (resObj == null) {
                view.setImageResource(defRes);
            } else {
                ImageLoader.get().loadRoundImage(view, resObj, 20, Integer.valueOf(defRes));
            }
            return this;
        }
    }

    public BaseViewHolder setImageRoundLoader(int viewId, String resObj, int defRes) {
        ImageView view = this.getView(viewId);
        if (view == null) {
            return this;
        } else {
            view.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(resObj)) {
                view.setImageResource(defRes);
            } else {
                ImageLoader.get().loadRoundImage(view, resObj, 10, Integer.valueOf(defRes));
            }
            return this;
        }
    }

    public BaseViewHolder setImageClear(int viewId) {
        ImageView view = this.getView(viewId);
        if (view == null) {
            return this;
        } else {
            view.setVisibility(View.VISIBLE);
            ImageLoader.get().clear(view);
            return this;
        }
    }

    public BaseViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = this.getView(viewId);
        if (view == null) {
            return this;
        } else {
            view.setImageDrawable(drawable);
            return this;
        }
    }

    public BaseViewHolder setBackgroundColor(int viewId, int color) {
        View view = this.getView(viewId);
        if (view == null) {
            return this;
        } else {
            view.setBackgroundColor(color);
            return this;
        }
    }

    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = this.getView(viewId);
        if (view == null) {
            return this;
        } else {
            view.setBackgroundResource(backgroundRes);
            return this;
        }
    }

    public BaseViewHolder setTextColor(int viewId, int textColor) {
        TextView view = this.getView(viewId);
        if (view == null) {
            return this;
        } else {
            view.setTextColor(textColor);
            return this;
        }
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = this.getView(viewId);
        if (view == null) {
            return this;
        } else {
            view.setOnClickListener(listener);
            return this;
        }
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        View view = this.getView(viewId);
        if (view == null) {
            return this;
        } else {
            // GONE removes the view's space; setVisible2 uses INVISIBLE, which keeps it.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }
    }

    public BaseViewHolder setVisible2(int viewId, boolean visible) {
        View view = this.getView(viewId);
        if (view == null) {
            return this;
        } else {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            return this;
        }
    }

    public boolean isVisible(int viewId) {
        View view = this.getView(viewId);
        if (view == null) {
            return false;
        } else {
            // False both for a missing view and for one that is INVISIBLE or GONE.
            return view.getVisibility() == View.VISIBLE;
        }
    }

    public BaseViewHolder setChecked(int viewId, boolean checked) {
        // The view must implement Checkable, or this cast throws.
        Checkable view = (Checkable)this.getView(viewId);
        if (view == null) {
            return this;
        } else {
            view.setChecked(checked);
            return this;
        }
    }

    public BaseViewHolder doChecked(int viewId) {
        Checkable view = (Checkable)this.getView(viewId);
        if (view == null) {
            return this;
        } else {
            // Toggles from the current state; the checked-change listener, if one is set, fires.
            view.setChecked(!view.isChecked());
            return this;
        }
    }

    public BaseViewHolder doCheckedHide(int viewId) {
        CheckBox view = this.getView(viewId);
        if (view == null) return this;
        else {
            // Hides only an unchecked box and never shows a checked one again, so a recycled row
            // hidden here stays hidden until something else shows it.
            if (!view.isChecked()) view.setVisibility(View.GONE);
        }
        return this;
    }

    public BaseViewHolder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton view = this.getView(viewId);
        if (view == null) {
            return this;
        } else {
            view.setOnCheckedChangeListener(listener);
            return this;
        }
    }

    public BaseViewHolder setTag(int viewId, int key) {
        View view = this.getView(viewId);
        if (view == null) {
            return this;
        } else {
            // The int is stored boxed as the view's single tag, not under a tag key.
            view.setTag(key);
            return this;
        }
    }

    public BaseViewHolder setRecycledViewPool(int viewId, RecyclerView.RecycledViewPool pool) {
        RecyclerView view = this.getView(viewId);
        if (view == null) {
            return this;
        } else {
            view.setRecycledViewPool(pool);
            return this;
        }
    }

    /**
     * color is a color resource id resolved through Resources.getColor, and the view's background
     * must be a GradientDrawable or the cast throws.
     */
    public BaseViewHolder setShapeColor(int res, int color) {
        View view = this.getView(res);
        if (view == null) return this;
        GradientDrawable drawable = (GradientDrawable)view.getBackground();
        if (drawable == null) return this;
        // Mutated first, so rows sharing the shape resource keep their own colors.
        drawable.mutate();
        drawable.setColor(view.getResources().getColor(color));
        return this;
    }
}
