/*
 * Handles taps on an image in the compose screen's images list, with behaviour chosen by mode.
 * Mode 0 marks the matching image as uploading, redraws and queues a fresh upload. Mode 1 opens a
 * gallery of the ready images with a url. Any other mode removes the image from the list. Images
 * are matched by id in each mode, and the activity's list is edited in place before the grid and
 * publish state are refreshed.
 */
package app.ui;

import android.net.Uri;
import android.view.View;

import java.util.ArrayList;

import net.garmerio.userapp.CommunityComposePostActivity;

public final class ChipClickListener2 implements View.OnClickListener {
    /**
     * 0 re-uploads, 1 opens the gallery, and any other value removes the image.
     */
    public final int mode;
    public final CommunityComposePostActivity activity;
    public final ComposeImage item;

    public ChipClickListener2(CommunityComposePostActivity activity, ComposeImage item, int i) {
        this.mode = i;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // index stays -1 when no id matches. r is the search position in mode 0 and the compaction
        // write position in the default mode.
        int index = -1;
        int r = 0;
        ComposeImage item = this.item;
        CommunityComposePostActivity activity = this.activity;
        switch (mode) {
            case 0:
                KotlinIntrinsics.checkNotNullParameter(item, "$item");
                String id = item.id;
                ArrayList list = activity.images;
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    if (((ComposeImage) list.get(i)).id.equals(id)) {
                        index = r;
                        break;
                    }
                    r++;
                }
                // If the image is no longer in the list, the tap does nothing.
                if (index >= 0) {
                    ComposeImage current = (ComposeImage) list.get(index);
                    // The copy empties three string fields and sets UPLOADING before redrawing, so
                    // the grid and publish state reflect the pending upload.
                    list.set(index, ComposeImage.copyWith(current, "", "", "", UploadStatus.UPLOADING));
                    activity.renderImageGrid();
                    activity.updatePublishState();
                    Uri uri = current.uri;
                    // The task gets the uri and id, so the entry can be found again by id once the
                    // upload finishes.
                    activity.uploadExecutor.execute(new ActionTask(activity, uri, id, 5));
                }
                break;
            case 1:
                KotlinIntrinsics.checkNotNullParameter(item, "$item");
                UploadStatus status = item.status;
                UploadStatus ready = UploadStatus.READY;
                // Only a ready image with a non-blank url can open the gallery.
                if (status != ready || StringUtils.isBlank(item.url)) {
                    break;
                }
                // body advances once per pass, just like i, so every element is checked in order.
                int body = 0;
                ArrayList current = activity.images;
                ArrayList selected = new ArrayList();
                int n = current.size();
                for (int i = 0; i < n; i++) {
                    Object obj = current.get(body);
                    body++;
                    ComposeImage element = (ComposeImage) obj;
                    if (element.status == ready && !StringUtils.isBlank(element.url)) {
                        selected.add(obj);
                    }
                }
                int startIndex = 0;
                int captionCount = selected.size();
                // The position counts only within the filtered list. For example, with images [A
                // ready, B uploading, C ready], tapping C gives 1.
                for (int i = 0; i < captionCount; i++) {
                    ComposeImage selection = (ComposeImage) selected.get(i);
                    if (selection.id.equals(item.id)) {
                        index = startIndex;
                        break;
                    }
                    startIndex++;
                }
                // The size is only a capacity hint for the list of urls.
                ArrayList mapped = new ArrayList(CollectionMapper.collectionSizeOrDefault(selected, 10));
                int captionCount2 = selected.size();
                for (int i = 0; i < captionCount2; i++) {
                    Object element = selected.get(i);
                    ComposeImage selection = (ComposeImage) element;
                    mapped.add(selection.url);
                }
                // The gallery shows the urls of all qualifying images. r is never incremented
                // in this branch, so the fallback position is 0.
                ChatUi.showImageGallery(activity, mapped, index >= 0 ? index : r);
                break;
            default:
                KotlinIntrinsics.checkNotNullParameter(item, "$item");
                String id1 = item.id;
                ArrayList current1 = activity.images;
                KotlinIntrinsics.checkNotNullParameter(current1, "<this>");
                // For an empty list the range is 0..-1 and the loop does not run.
                kotlin.ranges.IntRange indices = new kotlin.ranges.IntRange(0, CollectionsUtil.lastIndex(current1));
                // compacts the list in place, dropping the entry with the removed id
                for (kotlin.collections.IntIterator i = indices.iterator(); i.hasNext();) {
                    int v = i.nextInt();
                    Object element = current1.get(v);
                    ComposeImage candidate = (ComposeImage) element;
                    KotlinIntrinsics.checkNotNullParameter(candidate, "it");
                    if (candidate.id.equals(id1)) {
                        continue;
                    }
                    // Survivors are shifted down to position r. For example, removing B from
                    // [A,B,C] copies C to index 1 and leaves r at 2.
                    if (r != v) {
                        current1.set(r, element);
                    }
                    r++;
                }
                // The tail is trimmed, and the grid redrawn, only when something was dropped.
                // Removing from the last index down to r avoids shifting elements.
                if (r < current1.size()) {
                    int last = CollectionsUtil.lastIndex(current1);
                    if (r <= last) {
                        while (true) {
                            current1.remove(last);
                            if (last == r) {
                                break;
                            }
                            last--;
                        }
                    }
                    activity.renderImageGrid();
                    activity.updatePublishState();
                }
                break;
        }
    }

    /**
     * Fixes the mode at 1, so taps always open the gallery.
     */
    public ChipClickListener2(ComposeImage item, CommunityComposePostActivity activity) {
        this.mode = 1;
        this.item = item;
        this.activity = activity;
    }
}
