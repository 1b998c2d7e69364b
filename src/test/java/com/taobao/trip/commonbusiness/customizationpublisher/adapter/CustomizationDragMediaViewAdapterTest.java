package com.taobao.trip.commonbusiness.customizationpublisher.adapter;

import static org.junit.Assert.assertEquals;

import com.taobao.trip.commonbusiness.commonpublisher.bean.MediaUploadModel;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherPostBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The template editor's media grid takes each upload result (CustomizationPublisherBiz's
 * listeners) into the entry it belongs to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomizationDragMediaViewAdapterTest {
    @Test
    public void aLatePictureResultLeavesTheVideosCoverAlone() {
        CustomizationDragMediaViewAdapter adapter = new CustomizationDragMediaViewAdapter(
                CustomizationDragMediaViewAdapter.MIXED, true, null, null);
        // a picture is picked and uploading when a video is picked, which takes the grid's place
        adapter.setData(Collections.singletonList(new MediaUploadModel("/sdcard/lake.jpg")));
        MediaUploadModel video = new MediaUploadModel("/sdcard/trip.mp4", "/sdcard/trip_cover.jpg");
        video.type = MediaUploadModel.TYPE_VEDIO;
        adapter.setData(Collections.singletonList(video));

        adapter.updateState("/sdcard/trip.mp4", "https://cdn.example.com/trip.mp4", "f1");
        adapter.updateState("/sdcard/trip_cover.jpg", "https://cdn.example.com/trip_cover.jpg", null);
        adapter.updateState("/sdcard/lake.jpg", "https://cdn.example.com/lake.jpg", null);

        CustomizationPublisherPostBean.VideoBean posted = adapter.getVideo(RuntimeEnvironment.getApplication()).get(0);
        assertEquals("https://cdn.example.com/trip.mp4", posted.fileUrl);
        assertEquals("https://cdn.example.com/trip_cover.jpg", posted.coverImg);
    }
}
