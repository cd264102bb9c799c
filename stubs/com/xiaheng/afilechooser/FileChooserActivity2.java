// Stand-in for the maker's file chooser (not served): lists a folder and returns the chosen files.
package com.xiaheng.afilechooser;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FileChooserActivity2 extends ListActivity {
    private final List<String> names = new ArrayList<>();
    private final ArrayList<File> chosen = new ArrayList<>();
    private String type;
    private int max;
    private File dir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        type = type == null ? "*/*" : type;
        max = getIntent().getIntExtra("max", 1);
        show(Environment.getExternalStorageDirectory());
    }

    private void show(File folder) {
        dir = folder;
        setTitle(folder.getPath());
        File[] files = folder.listFiles();
        files = files == null ? new File[0] : files;
        Arrays.sort(files);
        names.clear();
        int folders = 0;
        for (File f : files) {
            if (f.isDirectory()) {
                names.add(folders++, f.getName() + "/");
            } else if (matches(f.getName())) {
                names.add(f.getName());
            }
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private boolean matches(String name) {
        int dot = name.lastIndexOf('.');
        String mime = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return "*/*".equals(type) || mime != null && mime.startsWith(type.replace("*", ""));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        File f = new File(dir, names.get(position));
        if (f.isDirectory()) {
            show(f);
        } else {
            if (!chosen.contains(f)) {
                chosen.add(f);
            }
            if (chosen.size() >= max) {
                finishWithChoice();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (chosen.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            finishWithChoice();
        }
    }

    private void finishWithChoice() {
        ArrayList<String> paths = new ArrayList<>();
        for (File f : chosen) {
            paths.add(f.getAbsolutePath());
        }
        Intent data = new Intent().setData(Uri.fromFile(chosen.get(0))).putExtra("paths", chosen);
        setResult(RESULT_OK, data.putStringArrayListExtra("result", paths));
        finish();
    }
}
