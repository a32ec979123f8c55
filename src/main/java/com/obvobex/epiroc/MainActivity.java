/*
 * Home screen where the user picks one of four project types and a depth from 1 to 5, then opens
 * DetailActivity. onCreate loads the category list into mList, which may also produce an update
 * prompt. It restores the last type and depth from ProjectParamManager, sizes the four checkboxes
 * and asks for location-related permissions before starting locationService. startNext stores the
 * choice back into ProjectParamManager, and handleIntent then reads the chosen type's width and
 * height from mList. Click listeners are attached in onResume and removed in onPause, so the
 * controls react only while the screen is in front.
 */
package com.obvobex.epiroc;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvobex.epiroc.component.http.JsonCallback;
import com.obvobex.epiroc.component.image.ImageLoader;
import com.obvobex.epiroc.component.param.ProjectParamManager;
import com.obvobex.epiroc.data.ProjectInfoDTO;
import com.obvobex.epiroc.server.Api;
import com.obvobex.epiroc.utils.CollectionUtils;
import com.obvobex.epiroc.utils.ResourcesUtil;
import com.obvobex.epiroc.utils.StringUtils;
import com.obvobex.epiroc.utils.ViewUtils;
import com.obvobex.epiroc.widget.guide.GuideHelper;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null until loadData succeeds; until then handleIntent falls back to a 7 by 7 size.
     */
    private List<ProjectInfoDTO.ListBean> mList;
    private Button next;
    private SeekBar seekBar;
    private ImageView img_feedback;
    private TextView tv_m;
    private CheckBox one, two, three, four;
    /**
     * Mirrors the checked box as 1 to 4 and is set only by the four setXChecked methods.
     */
    private int projectType = 1;
    /**
     * Always progress plus one, so with a maximum progress of 4 it ranges from 1 to 5.
     */
    private int seekBarNum;

    private String permissionInfo;
    private final int SDK_PERMISSION_REQUEST = 127;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewUtils.setupDecorView(this, R.layout.layout_toolber_main);
        ImageLoader.get().loadImage(findViewById(R.id.bannel1), R.drawable.bannel1);
        ImageLoader.get().loadImage(findViewById(R.id.bannel2), R.drawable.bannel2);
        // Starts the request before the views are bound; the callback only sets mList and may call
        // createUIData, so it does not depend on the fields bound below.
        loadData();
        next = findViewById(R.id.next);
        seekBar = findViewById(R.id.seekbar);
        img_feedback = findViewById(R.id.img_feedback);
        tv_m = findViewById(R.id.tv_m);
        one = findViewById(R.id.checkbox_one);
        two = findViewById(R.id.checkbox_two);
        three = findViewById(R.id.checkbox_three);
        four = findViewById(R.id.checkbox_four);

        seekBar.setMax(4);
        ViewUtils.addAnimationScale(next);

        setListener();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBarNum = progress + 1;
                // For example, progress 2 gives seekBarNum 3, and the label is formatted from
                // R.string.m with 3.
                tv_m.setText(ResourcesUtil.getStringId(R.string.m, seekBarNum));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        int type = ProjectParamManager.get().getType();
        seekBarNum = ProjectParamManager.get().getDepth();
        // A stored depth of 3 becomes progress 2. When the stored depth is 1 the progress is
        // already 0 and no change callback fires, which is why the label is also set directly on
        // the next line.
        seekBar.setProgress(seekBarNum - 1);
        tv_m.setText(ResourcesUtil.getStringId(R.string.m, seekBarNum));

        // Any stored type outside 1 to 4 falls back to the first box.
        switch (type) {
            case 1:
                setOneChecked();
                break;
            case 2:
                setTwoChecked();
                break;
            case 3:
                setThreeChecked();
                break;
            case 4:
                setFourChecked();
                break;
            default:
                setOneChecked();
                break;
        }

        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams lp = one.getLayoutParams();
        // Each box is one fifth of the screen width tall, e.g. 216 pixels on a 1080-pixel-wide
        // display.
        lp.height = width / 5;
        two.getLayoutParams().height = width / 5;
        three.getLayoutParams().height = width / 5;
        four.getLayoutParams().height = width / 5;

        // From Android 6.0 on, the runtime permissions are checked first; older versions start
        // location straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPermissions();
        } else {
            locationService.start();
        }
        // The guide overlay is shown only when GuideHelper reports it is due for this screen.
        if (!GuideHelper.isShowMain(this)) {
            return;
        }
        GuideHelper.showMain(this);
    }

    public void setListener() {
        next.setOnClickListener(this);
        img_feedback.setOnClickListener(this);
        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
    }

    /**
     * Called from onPause so taps while the screen is paused do nothing.
     */
    public void setUnListener() {
        next.setOnClickListener(null);
        img_feedback.setOnClickListener(null);
        one.setOnClickListener(null);
        two.setOnClickListener(null);
        three.setOnClickListener(null);
        four.setOnClickListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setListener();
        // The checkbox labels are re-applied from string resources each time the screen comes back
        // to the front.
        setCheckboxText();
    }

    @Override
    protected void onPause() {
        super.onPause();
        setUnListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                startNext(projectType);
                break;
            case R.id.img_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.checkbox_one:
                setOneChecked();
                break;
            case R.id.checkbox_two:
                setTwoChecked();
                break;
            case R.id.checkbox_three:
                setThreeChecked();
                break;
            case R.id.checkbox_four:
                setFourChecked();
                break;
        }
    }

    /**
     * The type is saved before the intent is built because handleIntent reads the type string back
     * from ProjectParamManager.
     */
    private void startNext(int type) {
        ProjectParamManager.get().setType(type);
        ProjectParamManager.get().setDepth(seekBarNum);

        Intent intent = new Intent(this, DetailActivity.class);
        handleIntent(intent);
        startActivity(intent);
    }

    private void handleIntent(Intent intent) {
        String flag = ProjectParamManager.get().getTypeStr();
        int width = 7;
        int height = 7;
        // Every entry whose flag equals the current type string overwrites the size, so the last
        // match wins; with no match the 7 by 7 default stays.
        if (!CollectionUtils.isEmpty(mList)) {
            for (ProjectInfoDTO.ListBean listBean : mList) {
                if (StringUtils.equals(listBean.getFlag(), flag)) {
                    width = listBean.getWidth();
                    height = listBean.getHeight();
                }
            }
        }
        intent.putExtra(Constants.Param.PROJECT_WIDTH, width);
        intent.putExtra(Constants.Param.PROJECT_HEIGHT, height);
    }

    private void setOneChecked() {
        one.setChecked(true);
        two.setChecked(false);
        three.setChecked(false);
        four.setChecked(false);
        projectType = 1;
    }

    private void setTwoChecked() {
        one.setChecked(false);
        two.setChecked(true);
        three.setChecked(false);
        four.setChecked(false);
        projectType = 2;
    }

    private void setThreeChecked() {
        one.setChecked(false);
        two.setChecked(false);
        three.setChecked(true);
        four.setChecked(false);
        projectType = 3;
    }

    private void setFourChecked() {
        one.setChecked(false);
        two.setChecked(false);
        three.setChecked(false);
        four.setChecked(true);
        projectType = 4;
    }

    /**
     * 获取权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            /** 定位精确位置*/
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }

            /**
             * 读写权限
             */
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }

            // With nothing left to ask for, location starts at once. Otherwise the request is sent
            // with code 127 and location is not started in this method.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            } else {
                locationService.start();
            }
        } else {
            //系统不高于6.0直接执行
            locationService.start();
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果没有授予该权限，就去提示用户请求
            if (shouldShowRequestPermissionRationale(permission))
                return true;
            else {
                permissionsList.add(permission);
                return false;
            }
        } else {
            return true;
        }
    }


    /**
     * 加载数据
     */
    private void loadData() {
        Api.findProjectCategoryList(new JsonCallback<ProjectInfoDTO>() {
            @Override
            public void doSuccess(ProjectInfoDTO result) {
                // The list is stored before the code is checked, so every successful response
                // refreshes it.
                mList = result.getList();

                Integer code = result.getCode();
                ProjectInfoDTO.NewAppVersionBean newAppVersionBean = result.getNewAppVersion();
                // An update prompt is built only for this code and only when the version bean is
                // present; any other code just keeps the list.
                if (code == 202000001) {
                    if (newAppVersionBean == null) {
                        return;
                    }
                    String url = newAppVersionBean.getDownloadAddress();// 下载路径
                    String info = newAppVersionBean.getUpdateDescribe();// 提示信息
                    String foced = newAppVersionBean.getFoced();
                    String version = newAppVersionBean.getVersion();
                    createUIData(url, info, foced, version);// 创建UI
                }
            }
        });
    }


    /**
     * The third and fourth boxes take their labels from the two_car and three_car strings rather
     * than the *_tg ones.
     */
    private void setCheckboxText(){
        one.setText(R.string.one_tg);
        two.setText(R.string.two_tg);
        three.setText(R.string.two_car);
        four.setText(R.string.three_car);
    }
}
