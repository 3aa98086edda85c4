/*
 * Fills a plain ListView with local media. Each time the fragment resumes, MediaManager loads the
 * photos asynchronously and its callback fetches the videos on the same thread. Both lists are
 * sorted and joined, and the result is handed to the adapter on the UI thread. Rows show the name
 * and the formatted size in white. A tap on a photo builds a gallery list of only the photos, in
 * adapter order, and starts ScrollGalleryActivity at that photo; a tap on a video does nothing.
 */
package com.milerix.jr_remote;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The browser's local tab: the photos and videos already on the phone (downloaded or taken),
 * photos first, each sorted by name. It is read again whenever the tab is shown. Tapping a photo
 * opens the gallery on it.
 */
public class LocalBrowserFragment extends Fragment {

    private ListView mListView;
    private LocalFileAdapter mAdapter;

    public LocalBrowserFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is a plain ListView built in code; no layout is inflated.
        mListView = new ListView(getActivity());
        mAdapter = new LocalFileAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showInGallery(mAdapter.getItem(position));
            }
        });
        return mListView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null marks the view as gone; the posted update checks it, so a reload result that
        // arrives late is dropped instead of filling a detached list.
        mListView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up files downloaded or taken while the tab was hidden.
        reloadLocalFiles();
    }

    private void reloadLocalFiles() {
        MediaManager.getInstance().getAllLocalImageFilesAsync(new BWCommonCallbacks.BWCompletionCallbackWith<List<LocalFile>>() {
            @Override
            public void onSuccess(List<LocalFile> imageFiles) {
                // already on the background thread
                List<LocalFile> videoFiles = MediaManager.getInstance().getAllLocalVideoFiles();
                final List<LocalFile> files = new ArrayList<>();
                // Each group is sorted on its own and photos are added first, so the list is all
                // photos, then all videos.
                addSortedByName(files, imageFiles);
                addSortedByName(files, videoFiles);

                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the update when the view was destroyed before this runnable ran.
                        if (mListView != null) {
                            mAdapter.setFiles(files);
                        }
                    }
                });
            }

            @Override
            public void onFailure(BWError error) {
            }
        });
    }

    /**
     * Sorts the given list in place before copying it into target; a null list adds nothing.
     */
    private static void addSortedByName(List<LocalFile> target, List<LocalFile> files) {
        if (files == null) {
            return;
        }
        Collections.sort(files, new Comparator<LocalFile>() {
            @Override
            public int compare(LocalFile o1, LocalFile o2) {
                // String.compareTo is case-sensitive, so "B.jpg" sorts before "a.jpg".
                return o1.getName().compareTo(o2.getName());
            }
        });
        target.addAll(files);
    }

    /**
     * Opens ScrollGalleryActivity with every local photo, at the tapped one.
     */
    private void showInGallery(LocalFile file) {
        // Videos don't open the gallery; the tap is ignored.
        if (file.isVideo()) {
            return;
        }
        List<String> photoUrls = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            LocalFile photo = mAdapter.getItem(i);
            if (photo.isVideo()) {
                continue;
            }
            // Matched by identity, and index counts photos only: with photo A, photo B and video V
            // in the adapter, tapping B gives urls [A, B] and index 1.
            if (photo == file) {
                index = photoUrls.size();
            }
            // Each photo is passed as a file URI string built from its full path.
            photoUrls.add(Uri.fromFile(new File(photo.getFullPath())).toString());
        }

        Intent intent = new Intent(getActivity(), ScrollGalleryActivity.class);
        intent.putExtra(ScrollGalleryActivity.MEDIA_INFOS, photoUrls.toArray(new String[0]));
        intent.putExtra(ScrollGalleryActivity.MEDIA_INDEX, index);
        startActivity(intent);
    }

    private static class LocalFileAdapter extends ArrayAdapter<LocalFile> {

        LocalFileAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1);
        }

        void setFiles(List<LocalFile> files) {
            // Turning off auto-notify keeps clear and addAll from each refreshing the list; the
            // single notifyDataSetChanged redraws once and, in ArrayAdapter, switches auto-notify
            // back on.
            setNotifyOnChange(false);
            clear();
            addAll(files);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base view sets text1 from the item's toString; both text lines are then
            // overwritten below.
            View view = super.getView(position, convertView, parent);
            LocalFile file = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(file.getName());
            ((TextView) view.findViewById(android.R.id.text2)).setText(Utilities.memoryFormatter(file.getSize()));
            ((TextView) view.findViewById(android.R.id.text1)).setTextColor(Color.WHITE);
            ((TextView) view.findViewById(android.R.id.text2)).setTextColor(Color.WHITE);
            return view;
        }
    }
}
