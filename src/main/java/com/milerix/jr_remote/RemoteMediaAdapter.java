/*
 * Binds a grid of camera files into square cells and tracks which positions are checked.
 * setMediaFileList copies the activity's list and clears all checks. Taps then either go to the
 * item listener or, in selection mode, flip a check in mCheckedItemPositions. That array is keyed
 * by position and read by isSelectedAll, getSelectedItems and removeItemInPosition, and removing a
 * cell reindexes it so each check stays with its file. Cell height comes from the attached
 * RecyclerView's width, so sizing depends on onAttachedToRecyclerView having run before binding.
 */
package com.milerix.jr_remote;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Cells of the remote media grid: the camera's thumbnail, the file name and size, a mark for
 * files already on the phone, and a check box in selection mode. The adapter keeps its own copy of
 * the list, so its positions follow the activity's list as long as both remove the same item.
 * <p>
 * Checking a file that is already on the phone asks whether to download it again; checking one
 * with a partial download asks whether to resume it (RemoteMediaGridActivity's dialogs).
 */
public class RemoteMediaAdapter extends RecyclerView.Adapter<RemoteMediaAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnSelectionItemClickListener {
        void onSelectionItemClick(View view, int position);
    }

    /**
     * Columns in the grid; onBindViewHolder divides the RecyclerView width by it to get the cell
     * height, and zero or less leaves the height as the cell was built.
     */
    private int mSpanCount;
    private final List<RemoteFile> mMediaFileList = new ArrayList<>();
    /**
     * Checks by list position; SparseBooleanArray.get returns false for a position never put, so
     * an unset position reads as unchecked. removeItemInPosition swaps this field for a new array.
     */
    private SparseBooleanArray mCheckedItemPositions = new SparseBooleanArray();
    private boolean mSelectionMode;
    /**
     * Set while attached and cleared on detach; only its width is read, when binding.
     */
    private RecyclerView mRecyclerView;

    private OnItemClickListener mOnItemClickListener;
    private OnSelectionItemClickListener mOnSelectionItemClickListener;

    public RemoteMediaAdapter(int spanCount) {
        mSpanCount = spanCount;
    }

    /**
     * Cells are square, a column wide; takes effect when the cells are bound again.
     */
    public void setSpanCount(int spanCount) {
        mSpanCount = spanCount;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnSelectionItemClickListener(OnSelectionItemClickListener listener) {
        mOnSelectionItemClickListener = listener;
    }

    /**
     * Shows a new list; every check is cleared.
     */
    public void setMediaFileList(List<RemoteFile> mediaFileList) {
        mMediaFileList.clear();
        if (mediaFileList != null) {
            mMediaFileList.addAll(mediaFileList);
        }
        mCheckedItemPositions.clear();
        notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
        return mSelectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        mSelectionMode = selectionMode;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own array, so later checks show through it; after removeItemInPosition
     * the field holds a new array, which an earlier reference does not follow.
     */
    public SparseBooleanArray getCheckedItemPositions() {
        return mCheckedItemPositions;
    }

    public void setItemChecked(int position, boolean checked) {
        if (position < 0 || position >= mMediaFileList.size()) {
            return;
        }
        mCheckedItemPositions.put(position, checked);
        notifyItemChanged(position);
    }

    public void setAllItemsChecked(boolean checked) {
        for (int i = 0; i < mMediaFileList.size(); i++) {
            // Writes an explicit entry for every position, false included, then rebinds every cell
            // since any check box may change.
            mCheckedItemPositions.put(i, checked);
        }
        notifyDataSetChanged();
    }

    public void setSelectedAll(boolean selectedAll) {
        setAllItemsChecked(selectedAll);
    }

    public boolean isSelectedAll() {
        // An empty grid is reported as not all selected rather than vacuously true.
        if (mMediaFileList.isEmpty()) {
            return false;
        }
        for (int i = 0; i < mMediaFileList.size(); i++) {
            if (!mCheckedItemPositions.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A new list of the checked files, in grid order.
     */
    public List<RemoteFile> getSelectedItems() {
        List<RemoteFile> selectedItems = new ArrayList<>();
        for (int i = 0; i < mMediaFileList.size(); i++) {
            if (mCheckedItemPositions.get(i)) {
                selectedItems.add(mMediaFileList.get(i));
            }
        }
        return selectedItems;
    }

    /**
     * Removes a cell; the checks after it move up with their files. An index outside the list is
     * ignored.
     */
    public void removeItemInPosition(int position) {
        if (position < 0 || position >= mMediaFileList.size()) {
            return;
        }
        mMediaFileList.remove(position);
        SparseBooleanArray checked = new SparseBooleanArray();
        // Rebuilds the checks with every key after the removed position shifted down by one and
        // the removed key dropped; for example checks at 1, 3 and 4 with position 3 removed become
        // 1 and 3, the old 4 now at 3.
        for (int i = 0; i < mCheckedItemPositions.size(); i++) {
            int key = mCheckedItemPositions.keyAt(i);
            if (key < position) {
                checked.put(key, mCheckedItemPositions.valueAt(i));
            } else if (key > position) {
                checked.put(key - 1, mCheckedItemPositions.valueAt(i));
            }
        }
        mCheckedItemPositions = checked;
        // notifyItemRemoved moves the cells below up, and their holders report the new position
        // through getAdapterPosition on the next tap.
        notifyItemRemoved(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    @Override
    public int getItemCount() {
        return mMediaFileList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(parent.getContext());
        // One listener per holder, set once at creation; it looks the position up at tap time, so
        // it stays right after cells move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION comes back while the holder's item is being removed or the data is
                // changing; such taps are dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (mSelectionMode) {
                    toggleItem(v, position);
                } else if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    /**
     * Flips the check, redraws the cell and tells the selection listener. Only when the file has
     * just become checked and the cell sits in a RemoteMediaGridActivity does it ask about a copy
     * on the phone, and a finished download is asked about before a partial one. Unchecking never
     * opens a dialog.
     */
    private void toggleItem(View view, int position) {
        boolean checked = !mCheckedItemPositions.get(position);
        mCheckedItemPositions.put(position, checked);
        notifyItemChanged(position);

        if (mOnSelectionItemClickListener != null) {
            mOnSelectionItemClickListener.onSelectionItemClick(view, position);
        }

        Context context = view.getContext();
        if (!checked || !(context instanceof RemoteMediaGridActivity)) {
            return;
        }
        RemoteMediaGridActivity activity = (RemoteMediaGridActivity) context;
        RemoteFile remoteFile = mMediaFileList.get(position);
        if (remoteFile.isDownloaded()) {
            activity.showOverwriteAlertDialog(activity,
                    activity.titleLocalOverwriteConfirm, activity.detailLocalOverwriteConfirm);
        } else if (remoteFile.isTempExist()) {
            // The detail puts the bytes already on the phone beside the full size, both formatted
            // by Utilities.memoryFormatter.
            String detail = String.format(Locale.getDefault(), activity.detailLocalResumeConfirmFormat,
                    Utilities.memoryFormatter(remoteFile.getLocalSize()),
                    Utilities.memoryFormatter(remoteFile.getSize()));
            activity.showResumeAlertDialog(activity, activity.titleLocalResumeConfirm, detail);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RemoteFile remoteFile = mMediaFileList.get(position);

        // Width is 0 before the RecyclerView is laid out or when it is not attached; the height
        // then stays WRAP_CONTENT, as built, until a later bind.
        int width = mRecyclerView != null ? mRecyclerView.getWidth() : 0;
        if (width > 0 && mSpanCount > 0) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params != null) {
                // Square cells: a 1080 px wide grid with 3 columns gives cells 360 px high, the
                // width coming from MATCH_PARENT within the column.
                params.height = width / mSpanCount;
                holder.itemView.setLayoutParams(params);
            }
        }

        holder.nameTextView.setText(remoteFile.getName() + "\n" + Utilities.memoryFormatter(remoteFile.getSize()));
        holder.downloadedImageView.setVisibility(remoteFile.isDownloaded() ? View.VISIBLE : View.GONE);
        holder.checkBox.setVisibility(mSelectionMode ? View.VISIBLE : View.GONE);
        // Set on every bind because holders are reused; a recycled holder would otherwise keep the
        // previous file's check.
        holder.checkBox.setChecked(mCheckedItemPositions.get(position));

        // Glide ties the request to the image view, so a reused cell's earlier load is replaced by
        // this one.
        Glide.with(holder.thumbImageView).load(remoteFile.getThumbPath()).into(holder.thumbImageView);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbImageView;
        final TextView nameTextView;
        final ImageView downloadedImageView;
        final CheckBox checkBox;

        ViewHolder(Context context) {
            // Children stack in the order they are added: thumbnail filling the cell, then the
            // name at the bottom over it, the download mark top start and the check box top end.
            super(new FrameLayout(context));
            FrameLayout cell = (FrameLayout) itemView;
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            cell.setBackgroundColor(Color.DKGRAY);

            thumbImageView = new ImageView(context);
            thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(thumbImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            nameTextView = new TextView(context);
            nameTextView.setTextColor(Color.WHITE);
            // The shadow keeps the white text readable over light thumbnails.
            nameTextView.setShadowLayer(2, 1, 1, Color.BLACK);
            nameTextView.setTextSize(10);
            cell.addView(nameTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

            downloadedImageView = new ImageView(context);
            downloadedImageView.setImageResource(android.R.drawable.stat_sys_download_done);
            cell.addView(downloadedImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

            checkBox = new CheckBox(context);
            // The check box only shows state: as it is neither clickable nor focusable, a tap on
            // it falls through to the cell's listener, which does the toggling.
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
            cell.addView(checkBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }
}
