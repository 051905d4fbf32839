/*
 * Lists a task's non-deleted files from the local database and opens the tapped one, downloading
 * it first on a background thread when no local copy exists. The adapter and the click listener
 * index the same files list, so a tapped position maps straight to its row. open builds the cache
 * path from taskId and the file name, reuses an existing file, or fetches it with OkHttp and
 * writes it there. It then calls show on the UI thread, which passes the path and name to the file
 * viewer picked by the "from" argument. taskId is set in onCreateView, which must run before any
 * tap reaches open.
 */
package com.norvavo.salesking.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavo.salesking.R;
import com.norvavo.salesking.database.SQLActions;
import com.norvavo.salesking.database.table.task_file;
import com.norvavo.salesking.networking.HttpClientProvider;
import com.norvavo.salesking.sharedpreferences.CompanyStyle;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.FragmentUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 任務檔案 (207, 405, 701): the task's files; a tap downloads one into files/task_file/<task_id>/
 * (once) and opens it in Fragment_OpenFile of the same container ("from" 1 check, 2 push).
 */
public class Fragment_DownloadFile extends BaseFragment {

    /**
     * Read from "task_id" in onCreateView, then used both as the database filter and as the
     * per-task cache folder name.
     */
    private int taskId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_downloadfile, container, false);
        // An empty Bundle stands in for missing arguments, so getInt gives 0 instead of throwing.
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        taskId = args.getInt("task_id");
        CompanyStyle style = new CompanyStyle(getActivity());
        view.findViewById(R.id.rlSubHeader).setBackgroundColor(Color.parseColor(style.getStyle("background_subheader")));
        view.findViewById(R.id.llDownloadFileBg).setBackgroundColor(Color.parseColor(style.getStyle("background")));
        TextView tvTitle = view.findViewById(R.id.tvMsgText);
        tvTitle.setTextColor(Color.parseColor(style.getStyle("font_color_subheader")));
        tvTitle.setText(args.getString("task_name"));

        // Only rows not flagged deleted are loaded, and only the id, name and url columns, which
        // are enough to list and fetch.
        final List<task_file> files = SQLActions.selectTaskFile("task_file_id,task_file_name,task_file_url",
                "task_id = ? AND task_file_is_del = 0", String.valueOf(taskId));
        List<String> names = new ArrayList<>();
        for (task_file f : files) {
            names.add(f.getTask_file_name());
        }
        ListView lvFiles = view.findViewById(R.id.lvFiles);
        lvFiles.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        // The empty-state label shows only when the query returned no rows.
        view.findViewById(R.id.tvNoFile).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        lvFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // With no "from" argument this passes 0, which makes show choose the today-task
                // viewer.
                open(files.get(position), args.getInt("from", 0));
            }
        });
        return view;
    }

    private void open(final task_file file, final int from) {
        final File local = new File(new File(new File(activity.getFilesDir(), "task_file"), String.valueOf(taskId)), file.getTask_file_name());
        // An existing file is used as is, whatever its age, and no network call is made.
        if (local.exists()) {
            show(local, from);
            return;
        }
        AppUtils.Toast(activity, getString(R.string.task_file_downloading));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = file.getTask_file_url();
                // Values starting with "http" (so https too) are used unchanged; for others one
                // leading slash is removed before appending to AppUtils.REPORTURL, e.g.
                // "/docs/a.pdf" becomes REPORTURL + "docs/a.pdf".
                if (!url.startsWith("http")) url = AppUtils.REPORTURL + url.replaceFirst("^/", "");
                try (Response response = HttpClientProvider.getInstance().newCall(new Request.Builder().url(url).build()).execute()) {
                    // A non-2xx reply is turned into an exception so it takes the same cleanup and
                    // toast path as a network error.
                    if (!response.isSuccessful()) throw new java.io.IOException("HTTP " + response.code());
                    // The task folder must exist before FileOutputStream opens the file, or the
                    // first download for a task would fail.
                    local.getParentFile().mkdirs();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(local)) {
                        byte[] buffer = new byte[8192];
                        // Copies in 8 KB chunks until read returns -1 at end of stream.
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    }
                    // show loads a fragment, which has to happen on the UI thread, not this worker
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show(local, from);
                        }
                    });
                } catch (Exception e) {
                    DebugUtil.c(e);
                    // Removes any partly written file so a later tap does not treat a truncated
                    // copy as cached.
                    local.delete();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.Toast(activity, getString(R.string.notify_msg_download_failed));
                        }
                    });
                }
            }
        }).start();
    }

    private void show(File local, int from) {
        Bundle b = new Bundle();
        b.putString("path", local.getPath());
        b.putString("name", local.getName());
        // "from" 1 opens the check viewer, 2 the push viewer, and any other value the today-task
        // viewer.
        FragmentUtils.loadFragment(fm, b, from == 1 ? FragmentUtils.CHECK_OPENFILE
                : from == 2 ? FragmentUtils.PUSH_OPENFILE : FragmentUtils.TODAYTASK_OPENFILE);
    }
}
