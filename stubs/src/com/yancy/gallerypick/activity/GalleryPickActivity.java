// Stand-in for GalleryPick's picker screen (the library is not served on Maven Central), built in
// code: lists the jpg/jpeg/png files under the device's Pictures and DCIM folders, newest first.
// Single choice: a tap picks one. Multi choice: check up to maxSize, then confirm. Back cancels.
// With EXTRA_CAMERA it asks the camera app for one photo instead and saves it under filePath.
package com.yancy.gallerypick.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads its settings from the GalleryPick singleton when created, so a config with a callback must
 * be set before this screen opens. Each pick, confirm, back press and camera outcome reports to
 * that callback, then calls onFinish, then finishes the screen.
 */
public class GalleryPickActivity extends Activity {

    public static final String EXTRA_CAMERA = "camera";
    private static final int REQUEST_CAMERA = 1;

    private GalleryConfig config;
    private ListView listView;
    private final List<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = GalleryPick.getInstance().getGalleryConfig();
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            openCamera();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        listView = new ListView(this);
        root.addView(empty);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        listView.setEmptyView(empty);

        List<File> files = new ArrayList<>();
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }

        if (config.isMultiSelect()) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
            for (String chosen : config.getPathList()) {
                int i = paths.indexOf(chosen);
                if (i >= 0) listView.setItemChecked(i, true);
            }
            listView.setOnItemClickListener((parent, view, position, id) -> {
                if (listView.getCheckedItemCount() > config.getMaxSize()) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(this, "最多选择" + config.getMaxSize() + "张", Toast.LENGTH_SHORT).show();
                }
            });
            Button confirm = new Button(this);
            confirm.setText("确定");
            confirm.setOnClickListener(v -> {
                List<String> chosen = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < paths.size(); i++) {
                    if (checked.get(i)) chosen.add(paths.get(i));
                }
                success(chosen);
            });
            root.addView(confirm);
        } else {
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
            listView.setOnItemClickListener((parent, view, position, id) -> {
                List<String> chosen = new ArrayList<>();
                chosen.add(paths.get(position));
                success(chosen);
            });
        }
        setContentView(root);
    }

    private static void findImages(File dir, List<File> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                findImages(file, out);
            } else {
                String name = file.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) out.add(file);
            }
        }
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            callBack().onError();
            callBack().onFinish();
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) return;
        // Android's camera app, asked without EXTRA_OUTPUT, returns only a small thumbnail bitmap
        // in the "data" extra, so the JPEG saved below is thumbnail-sized, not the full photo.
        Bitmap bitmap = resultCode == RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        if (bitmap == null) {
            cancel();
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), config.getFilePath() == null ? "" : config.getFilePath());
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            callBack().onError();
            callBack().onFinish();
            finish();
            return;
        }
        List<String> chosen = new ArrayList<>();
        chosen.add(file.getAbsolutePath());
        success(chosen);
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private IHandlerCallBack callBack() {
        return config.getIHandlerCallBack();
    }

    private void success(List<String> chosen) {
        callBack().onSuccess(chosen, 0);
        callBack().onFinish();
        finish();
    }

    private void cancel() {
        callBack().onCancel();
        callBack().onFinish();
        finish();
    }
}
