/*
 * Lets the user build one description entry of four kinds: text, a picked image, a post chosen
 * from their collection, or a web address. The entry is a NewAliveDesDomain read from the starting
 * intent in initViewValuse and held in a single field that the click handlers, the image-saving
 * pool thread, onActivityResult and addNewThis all change. Picking an image copies its bytes to a
 * local directory on a background thread. The collected post comes back through onActivityResult
 * under request code 994. addNewThis checks that the kind selected in the radio group has content,
 * then returns the entry with result code 995.
 */
package com.bririrel.jsx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.zalrifen.utils.EMessage;
import cn.com.zalrifen.utils.Utils;
import cn.com.zalrifen.utils.UtilsTheadPool;
import cn.com.zalrifen.utils.activity.BaseActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bririrel.jsx.domain.MediaInfo;
import com.bririrel.jsx.domain.NewAliveDesDomain;
import com.bririrel.jsx.domain.PostListDomain;
import com.bririrel.jsx.interfaces.Const;
import com.bririrel.jsx.server.Jsx_UtilsPic;
import com.bririrel.jsx.view.ShowInputTextMsgBox;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import helper.ImageLoader;
import helper.utils.GetPic2Use;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

public class CreateNewAliveDesActivity extends BaseActivity {

    @BindView(R.id.et_1_createdes)
    EditText et1Createdes;
    @BindView(R.id.rg_createdes)
    RadioGroup rg_createdes;
    @BindView(R.id.tv_test_3_alivedes)
    TextView tv_test_3_alivedes;
    @BindView(R.id.tv_test_4_alivedes)
    TextView tv_test_4_alivedes;
    @BindView(R.id.iv_2_alivedes)
    SimpleDraweeView iv2Alivedes;
    @BindView(R.id.tv_3_alivedes)
    TextView tv3Alivedes;
    @BindView(R.id.tv_4_alivedes)
    TextView tv4Alivedes;

    /*界面传递参数*/
    NewAliveDesDomain newAliveDesDomain;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_createnewalivedes);
        ButterKnife.bind(this);
    }

    @Override
    public void findID() {

    }

    @Override
    public void initViewValuse() {
        super.initViewValuse();
        // The extra key is the class's simple name, the same key addNewThis uses to send the entry
        // back.
        newAliveDesDomain = (NewAliveDesDomain) getIntent().getSerializableExtra(NewAliveDesDomain.class.getSimpleName());
        // Placeholder shown until setData loads a picked image into this view.
        ImageLoader.loadDrawable(iv2Alivedes, R.drawable.add_newpic_press);
        // The same codes are posted again later: 7 after an image is saved, 6 after the URL or the
        // chosen post changes.
        EMessage.obtain(parentHandler, 7);
        EMessage.obtain(parentHandler, 6);
    }

    @Override
    public void setOnclick() {
        tv4Alivedes.setOnClickListener(v -> {
            String urlAddr = newAliveDesDomain.getUrlAddr();
            // With no stored address the dialog is prefilled with a default, so the user edits a
            // full URL rather than typing the scheme.
            String prefillUrl = urlAddr == null ? "http://www.default-site.example" : urlAddr;
            ShowInputTextMsgBox.show(this, null, "请输入网址", prefillUrl, "确定", "取消", url -> {
                Pattern compile = Pattern.compile("^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$");
                // A rejected entry keeps the previously stored address, and the dialog's callback
                // posts message code 2 with the text.
                if (TextUtils.isEmpty(url) || !compile.matcher(url).matches()) {
                    EMessage.obtain(parentHandler, 2, "请输入正确的网址");
                    return;
                }
                newAliveDesDomain.setUrlAddr(url);
                EMessage.obtain(parentHandler, 6);
            });
        });
        tv3Alivedes.setOnClickListener(v -> {
            Intent intent = new Intent(this, SelectCollectActivity.class);
            intent.putExtra("selectType", SelectCollectActivity.SELECT_POST);
            intent.putExtra("title", "我的收藏-美文");
            // 994 is the request code onActivityResult checks before reading the chosen post.
            startActivityForResult(intent, 994);
        });
        iv2Alivedes.setOnClickListener(v -> {
            GetPic2Use.getPicWithOutCrop(this, ConstNotFinalString.PIC_PROVIDER, new IHandlerCallBack() {

                @Override
                public void onSuccess(List<String> photoList, int curStep) {
                    // Exactly one photo is required; an empty list or several photos counts as a
                    // failure.
                    if (photoList == null || photoList.size() != 1) {
                        EMessage.obtain(parentHandler, 2, "获取图片失败");
                    } else {
                        MediaInfo mediaInfo = new MediaInfo(photoList.get(0));
                        // The domain receives the MediaInfo at once, but its send path is filled
                        // in later on the pool thread, which then posts code 7.
                        getImageToSDCard(false, mediaInfo);
                        newAliveDesDomain.setMediaInfoImg(mediaInfo);
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onStart() {

                }
            });
        });

        tv_test_3_alivedes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preview opens only after a post has been chosen through the collection screen.
                PostListDomain postListDomain = newAliveDesDomain.getPostListDomain();
                if (postListDomain != null) {
                    Intent intent = new Intent(CreateNewAliveDesActivity.this, PostPreview2.class);
                    intent.putExtra("title", "美文");
                    intent.putExtra("isJust_show", true);
                    intent.putExtra("postID_postpreview", postListDomain.getPostID());
                    startActivity(intent);
                } else {
                    EMessage.obtain(parentHandler, 2, "请先选择一篇美文");
                }
            }
        });

        tv_test_4_alivedes.setOnClickListener(v -> {
            String urlAddr = newAliveDesDomain.getUrlAddr();
            // Previewing needs an address already accepted by the input dialog.
            if (TextUtils.isEmpty(urlAddr)) {
                EMessage.obtain(parentHandler, 2, "网址不能为空");
            } else {
                Intent intent = new Intent(this, PostPreview2.class);
                intent.putExtra("title", "网址");
                intent.putExtra("ispreview", true);
                intent.putExtra("whereIn2FeeModel", 21);

                intent.putExtra("webUrl", urlAddr);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setData() {
        super.setData();
        // Null until an image has been picked.
        MediaInfo mediaInfoImg = newAliveDesDomain.getMediaInfoImg();
        if (mediaInfoImg != null) {
            ImageLoader.loadImage_Pic_loca(iv2Alivedes, mediaInfoImg.getPath_toSend());
        }
    }

    /**
     * Runs on the thread pool: it loads the image bytes, writes them through compress_ToSend, and
     * stores the saved path in the show slot when isSmall is true, otherwise in the send slot.
     * Code 7 is posted only on success. An IOException or OutOfMemoryError is printed and
     * swallowed, which leaves that path unset.
     */
    public void getImageToSDCard(boolean isSmall, MediaInfo mediaInfo) {
        UtilsTheadPool.runThead(() -> {

            Jsx_UtilsPic jsx_utilsPic = new Jsx_UtilsPic();
            try {
                byte[] bytes = jsx_utilsPic.loadBitmapFromFile(mediaInfo, isSmall);
                String savedPath = compress_ToSend(isSmall, bytes, mediaInfo.getPath_absolute());
                if (isSmall) {
                    mediaInfo.setPath_toShow(savedPath);
                } else {
                    mediaInfo.setPath_toSend(savedPath);
                }
                EMessage.obtain(parentHandler, 7);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Picks the show or send directory from isSmall and creates it, along with any missing
     * parents. The file name is Utils.getPath2Name(path) plus ".jpg". If that file already exists,
     * its path is returned and the new bytes are not written, so a second save of the same source
     * reuses the first copy.
     */
    private String compress_ToSend(boolean isSmall, byte[] in, String path) throws IOException {

        String dirPath = isSmall ? Const.POSTPICTOSHOW : Const.POSTPICTOSEND;

        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        path = Utils.getPath2Name(path);
        File file = new File(dir, path + ".jpg");
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        file.createNewFile();
        // try-with-resources closes the stream even if write throws; the IOException still reaches
        // getImageToSDCard's catch.
        try (FileOutputStream output = new FileOutputStream(file)) {
            output.write(in);
        }
        return file.getAbsolutePath();
    }

    @Override
    protected void setImage() {
        super.setImage();
        // Each view is filled only when its value is present, so an absent value leaves the view's
        // current text in place.
        PostListDomain postListDomain = newAliveDesDomain.getPostListDomain();
        if (postListDomain != null) {
            tv3Alivedes.setText(postListDomain.getTitle());
        }
        String urlAddr = newAliveDesDomain.getUrlAddr();
        if (!TextUtils.isEmpty(urlAddr)) {
            tv4Alivedes.setText(urlAddr);
        }
        String textDes = newAliveDesDomain.getTextDes();
        if (!TextUtils.isEmpty(textDes)) {
            et1Createdes.setText(textDes);
        }
    }

    @Override
    protected void addNewThis() {
        super.addNewThis();
        // The field shows the stored description (setImage), so what it holds now replaces it:
        // a cleared or whitespace-only field stores "" and then fails the text check.
        newAliveDesDomain.setTextDes(et1Createdes.getText().toString().trim());

        // The checked radio button sets type 1 to 4, and each case first requires content for its
        // own kind, returning with a message otherwise. With no button checked, no case runs and
        // the type stays as the domain already had it.
        switch (rg_createdes.getCheckedRadioButtonId()) {
            case R.id.rb_1_alivedes:
                if (TextUtils.isEmpty(newAliveDesDomain.getTextDes())) {
                    EMessage.obtain(parentHandler, 2, "文字描述不能为空");
                    return;
                }
                newAliveDesDomain.setCurSelectType(1);
                break;
            case R.id.rb_2_alivedes:
                if (newAliveDesDomain.getMediaInfoImg() == null) {
                    EMessage.obtain(parentHandler, 2, "图片不能为空");
                    return;
                }
                newAliveDesDomain.setCurSelectType(2);
                break;
            case R.id.rb_3_alivedes:
                if (newAliveDesDomain.getPostListDomain() == null) {
                    EMessage.obtain(parentHandler, 2, "美文不能为空");
                    return;
                }
                newAliveDesDomain.setCurSelectType(3);
                break;
            case R.id.rb_4_alivedes:
                if (TextUtils.isEmpty(newAliveDesDomain.getUrlAddr())) {
                    EMessage.obtain(parentHandler, 2, "网址不能为空");
                    return;
                }
                newAliveDesDomain.setCurSelectType(4);
                break;
        }
        // A type still 0 means no kind was ever chosen, so nothing is returned to the caller.
        if (newAliveDesDomain.getCurSelectType() == 0) {
            EMessage.obtain(parentHandler, 2, "请选择一个描述条目");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(NewAliveDesDomain.class.getSimpleName(), newAliveDesDomain);
        // 995 is the result code the opening screen receives together with the entry.
        setResult(995, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Cancelled results, or results with no data, are ignored entirely, including the super
        // call.
        if (resultCode != RESULT_CANCELED && data != null) {
            if (requestCode == 994) {
                // The post comes from an extra keyed by PostListDomain's simple name; if the extra
                // is absent this stores null.
                newAliveDesDomain.setPostListDomain((PostListDomain) data.getSerializableExtra(PostListDomain.class.getSimpleName()));
                EMessage.obtain(parentHandler, 6);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onMySaveInstanceState(Bundle outState) {

    }

    @Override
    public void childResume() {

    }
}
