package com.example.romil.audiomanipulator;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The launcher: the user picks a video, which is copied into VideoVoiceChangerTemp under its own
 * name and handed to TrimVideoActivity.
 */
public class MainActivity extends AppCompatActivity implements OnClickListener {
    private static final int REQUEST_VIDEO = 1001;

    /**
     * The picked video's file name with spaces made underscores, since every FFmpeg command is
     * split on spaces. The saved video's name ends with it.
     */
    static String vName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnpick).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        startActivityForResult(intent, REQUEST_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_VIDEO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        String name = uri.getLastPathSegment();
        // A content Uri names its file in the provider's display name.
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        vName = name.replace(" ", "_");

        // FFmpeg makes no folders, and reads no content Uri: the video is copied to a plain file.
        File root = Environment.getExternalStorageDirectory();
        File temp = new File(root, "VideoVoiceChangerTemp");
        temp.mkdirs();
        new File(root, "VideoVoiceChanger").mkdirs();
        File video = new File(temp, vName);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(video)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Toast.makeText(this, "The selected video is not accessible!", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(new Intent(this, TrimVideoActivity.class).setData(Uri.fromFile(video)));
    }
}
