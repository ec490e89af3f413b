/*
 * Handles the compose-post screen's buttons, chosen by kind: 0 closes the screen, 1 validates and
 * publishes, and 2 or any other kind opens the image picker. Publishing trims the title and body,
 * checks their lengths and then scans the images for uploading, rejected and failed entries, in
 * that order. The first problem found is reported and stops the publish. When every check passes,
 * it sets the publishing flag and submits an ActionTask to the activity's upload executor.
 */
package app.ui;

import android.text.Editable;
import android.view.View;

import java.util.ArrayList;

import net.garmerio.userapp.CommunityComposePostActivity;

public final class ClickListenerOne implements View.OnClickListener {
    /**
     * Picks the action in onClick.
     */
    public final int kind;
    public final CommunityComposePostActivity activity;

    public ClickListenerOne(CommunityComposePostActivity communityComposePostActivity, int i) {
        this.kind = i;
        this.activity = communityComposePostActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        CommunityComposePostActivity communityComposePostActivity = this.activity;
        String title;
        String content;
        ArrayList images;
        // Loop index used only by the third image scan, the one for failed uploads.
        int i2 = 0;

        switch (i) {
            case 0:
                {
                    int stability = CommunityComposePostActivity.DEFAULT_FLAG;
                    communityComposePostActivity.finish();
                    return;
                }
            case 1:
                int i3 = CommunityComposePostActivity.DEFAULT_FLAG;
                images = communityComposePostActivity.images;
                // While a publish is in progress, another tap on publish returns without doing
                // anything. This flag is set below, just before the task is submitted.
                if (!communityComposePostActivity.publishing) {
                    ActivityBinding binding = communityComposePostActivity.binding;
                    // Each read of binding is null-checked again. A null binding is treated as an
                    // uninitialized property and throws in the matching else branch.
                    if (binding != null) {
                        Editable text = binding.communityComposeTitleInput.getText();
                        // A null Editable or string gives an empty title; otherwise surrounding
                        // whitespace is trimmed. For example, "  Hi  " becomes "Hi", which has
                        // length 2 and fails the check below.
                        if (text == null || (title = text.toString()) == null) {
                            title = null;
                        } else {
                            title = KotlinStrings.trim(title).toString();
                        }
                        if (title == null) {
                            title = "";
                        }
                        ActivityBinding bodyBinding = communityComposePostActivity.binding;
                        if (bodyBinding != null) {
                            Editable text2 = bodyBinding.communityComposeContentInput.getText();
                            if (text2 == null || (content = text2.toString()) == null) {
                                content = null;
                            } else {
                                content = KotlinStrings.trim(content).toString();
                            }
                            if (content == null) {
                                content = "";
                            }
                            // Accepts a title length from 3 to 50 inclusive. Length is counted in
                            // UTF-16 code units: 2 or 51 is rejected, while 3 and 50 pass.
                            if (3 > title.length() || title.length() >= 51) {
                                ActivityBinding titleErrorBinding = communityComposePostActivity.binding;
                                if (titleErrorBinding != null) {
                                    titleErrorBinding.communityComposeStatus.setText("标题需要 3 到 50 个字");
                                    return;
                                } else {
                                    KotlinIntrinsics.throwUninitialized("binding");
                                    throw null;
                                }
                            } else if (5 > content.length() || content.length() >= 501) {
                                ActivityBinding bodyErrorBinding = communityComposePostActivity.binding;
                                if (bodyErrorBinding != null) {
                                    bodyErrorBinding.communityComposeContentStatus.setText("正文需要 5 到 500 个字");
                                    return;
                                } else {
                                    KotlinIntrinsics.throwUninitialized("binding");
                                    throw null;
                                }
                            } else {
                                ActivityBinding formBinding = communityComposePostActivity.binding;
                                if (formBinding != null) {
                                    // Only the content status is cleared here. The general status
                                    // view is overwritten later by either an image error or the
                                    // publishing message.
                                    formBinding.communityComposeContentStatus.setText("");
                                    // The three separate scans set the priority of the messages.
                                    // For example, with images [FAILED, UPLOADING] the user sees
                                    // the still-uploading message, not the upload-failed one.
                                    if (!images.isEmpty()) {
                                        ArrayList list = images;
                                        int size = list.size();
                                        int i4 = 0;
                                        while (true) {
                                            if (i4 >= size) {
                                                break;
                                            }
                                            Object item = list.get(i4);
                                            i4++;
                                            if (((ComposeImage) item).status == UploadStatus.UPLOADING) {
                                                ActivityBinding uploadingBinding = communityComposePostActivity.binding;
                                                if (uploadingBinding != null) {
                                                    uploadingBinding.communityComposeStatus.setText("图片还在上传中，请稍等");
                                                    return;
                                                } else {
                                                    KotlinIntrinsics.throwUninitialized("binding");
                                                    throw null;
                                                }
                                            }
                                        }
                                    }
                                    // Runs only once no image is still uploading; it stops at the
                                    // first rejected image.
                                    if (!images.isEmpty()) {
                                        ArrayList list = images;
                                        int size2 = list.size();
                                        int i5 = 0;
                                        while (true) {
                                            if (i5 >= size2) {
                                                break;
                                            }
                                            Object item = list.get(i5);
                                            i5++;
                                            if (((ComposeImage) item).status == UploadStatus.REJECTED) {
                                                ActivityBinding rejectedBinding = communityComposePostActivity.binding;
                                                if (rejectedBinding != null) {
                                                    rejectedBinding.communityComposeStatus.setText("有图片未通过审核，请删除或更换后再发布");
                                                    return;
                                                } else {
                                                    KotlinIntrinsics.throwUninitialized("binding");
                                                    throw null;
                                                }
                                            }
                                        }
                                    }
                                    // Runs last, after the uploading and rejected scans; it stops
                                    // at the first failed image.
                                    if (!images.isEmpty()) {
                                        ArrayList list = images;
                                        int size3 = list.size();
                                        while (true) {
                                            if (i2 >= size3) {
                                                break;
                                            }
                                            Object item = list.get(i2);
                                            i2++;
                                            if (((ComposeImage) item).status == UploadStatus.FAILED) {
                                                ActivityBinding failedBinding = communityComposePostActivity.binding;
                                                if (failedBinding != null) {
                                                    failedBinding.communityComposeStatus.setText("有图片上传失败，请重试或删除后再发布");
                                                    return;
                                                } else {
                                                    KotlinIntrinsics.throwUninitialized("binding");
                                                    throw null;
                                                }
                                            }
                                        }
                                    }
                                    // The flag is set before the task is submitted, so taps that
                                    // arrive while the publish runs return early at the check
                                    // above.
                                    communityComposePostActivity.publishing = true;
                                    communityComposePostActivity.updatePublishState();
                                    ActivityBinding publishBinding = communityComposePostActivity.binding;
                                    if (publishBinding != null) {
                                        publishBinding.communityComposeStatus.setText("正在发布...");
                                        // ActionTask kind 6 receives the trimmed title and body
                                        // and runs on uploadExecutor, away from this click
                                        // handler.
                                        communityComposePostActivity.uploadExecutor.execute(new ActionTask(title, content, communityComposePostActivity, 6));
                                        return;
                                    } else {
                                        KotlinIntrinsics.throwUninitialized("binding");
                                        throw null;
                                    }
                                } else {
                                    KotlinIntrinsics.throwUninitialized("binding");
                                    throw null;
                                }
                            }
                        } else {
                            KotlinIntrinsics.throwUninitialized("binding");
                            throw null;
                        }
                    } else {
                        KotlinIntrinsics.throwUninitialized("binding");
                        throw null;
                    }
                } else {
                    return;
                }
            case 2:
                {
                    int stability = CommunityComposePostActivity.DEFAULT_FLAG;
                    // Allows at most 9 images: with 9 already attached a toast is shown; with 8
                    // the picker opens, filtered to image MIME types.
                    if (communityComposePostActivity.images.size() >= 9) {
                        ToastHelper.showToast(communityComposePostActivity, "最多只能上传 9 张图片", 0);
                    } else {
                        communityComposePostActivity.pickImageLauncher.launch("image/*");
                    }
                    return;
                }
            default:
                {
                    // Same as kind 2, so every kind of 3 or higher also opens the image picker
                    // under the 9-image limit.
                    int stability = CommunityComposePostActivity.DEFAULT_FLAG;
                    if (communityComposePostActivity.images.size() >= 9) {
                        ToastHelper.showToast(communityComposePostActivity, "最多只能上传 9 张图片", 0);
                    } else {
                        communityComposePostActivity.pickImageLauncher.launch("image/*");
                    }
                    return;
                }
        }
    }
}
