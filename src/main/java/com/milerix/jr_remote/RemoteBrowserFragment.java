/*
 * Shows photo and video buttons; each tap runs two checks in order, device connection and then
 * card status, and only when both call back does it start the matching grid activity. The checks
 * call their callbacks synchronously, and checkCardStatus passes straight through, so only the
 * connection check can stop navigation, which it does with a toast. Views and strings are bound in
 * onCreateView and released in onDestroyView.
 */
package com.milerix.jr_remote;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.telnotra.WiFiDeviceRecognition;
import com.gx_fpv.R;

public class RemoteBrowserFragment extends Fragment {

    /* 选择照片按钮 */
    @BindView(R.id.browser_photo_button) ImageButton mPhotoButton;
    /* 选择视频按钮 */
    @BindView(R.id.browser_video_button) ImageButton mVideoButton;
    /* 照片数量 */
    @BindView(R.id.browser_photo_number) TextView mPhotoNumberTextView;
    /* 视频数量 */
    @BindView(R.id.browser_video_number) TextView mVideoNumberTextView;
    /* 解绑butterknife */
    Unbinder mUnbinder;

    /* 设备断开连接 */
    @BindString(R.string.device_disconnected) String strDeviceDisconnected;
    /* 设备正忙 */
    @BindString(R.string.device_is_busy) String strDeviceIsBusy;
    /* 没有SD卡 */
    @BindString(R.string.no_card_inserted) String strNoCardInserted;
    /* 卡的格式化不正确 */
    @BindString(R.string.card_not_formatted) String strCardNotFormatted;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public RemoteBrowserFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_browser_remote, container, false);

        // Binding must follow inflation, since the generated binding looks the views up in this
        // view.
        mUnbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the view references and button listeners; each binding may be unbound only
        // once, and a second unbind throws.
        mUnbinder.unbind();
    }

    // Action

    /* 点击选择照片 */
    @OnClick(R.id.browser_photo_button)
    public void tapPhotoButton() {

        // check device connection status
        checkIfDeviceConnected(new BWCommonCallbacks.BWCompletionCallback() {
            // Runs only on the connected path, where the error is always null, so it is not
            // inspected.
            @Override
            public void onResult(BWError error) {

                // check CARD status
                checkCardStatus(new BWCommonCallbacks.BWCompletionCallback(){
                    // Reached immediately because checkCardStatus always completes, so a connected
                    // device leads straight to the photo grid.
                    @Override
                    public void onResult(BWError error) {

                        // show Photo Browser
                        RemoteBrowserFragment.this.getActivity().startActivity(
                                new Intent(
                                        RemoteBrowserFragment.this.getActivity(),
                                        RemotePhotoGridActivity.class));
                    }
                });

            }
        });
    }

    /* 点击选择视频 */
    @OnClick(R.id.browser_video_button)
    public void tapVideoButton() {
        // check device connection status
        checkIfDeviceConnected(new BWCommonCallbacks.BWCompletionCallback() {
            // Same chain as the photo button; only the activity started at the end differs.
            @Override
            public void onResult(BWError error) {

                // check CARD status
                checkCardStatus(new BWCommonCallbacks.BWCompletionCallback(){
                    @Override
                    public void onResult(BWError error) {

                        // show Video Browser
                        RemoteBrowserFragment.this.getActivity().startActivity(
                                new Intent(
                                        RemoteBrowserFragment.this.getActivity(),
                                        RemoteVideoGridActivity.class));
                    }
                });

            }
        });
    }

    // Utility.

    private void checkIfDeviceConnected(BWCommonCallbacks.BWCompletionCallback completion) {

        // A device type of -1 counts as disconnected; any other value, including other negatives,
        // counts as connected.
        boolean deviceIsDisconnected = (-1 == WiFiDeviceRecognition.getCurrentDevType());

        if (deviceIsDisconnected) {
            // The completion is not called on this branch, so the chain ends here with only the
            // toast.
            Toast.makeText(getActivity(),strDeviceDisconnected,Toast.LENGTH_SHORT).show();


        } else {
            // null signals no error to the next step.
            completion.onResult(null);
        }
    }

    private void checkCardStatus(BWCommonCallbacks.BWCompletionCallback completion)
    {
        // Completes at once with no error, so the card step never blocks navigation.
        completion.onResult(null);

    }
}
