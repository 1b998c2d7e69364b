package com.taobao.trip.commonbusiness.commonpublisher.adapter;

import static org.junit.Assert.assertEquals;

import com.taobao.trip.commonbusiness.commonpublisher.bean.MediaUploadModel;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherPostBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The post editor's media grid takes each upload result (PublisherBiz's listeners) into the entry
 * it belongs to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DragMediaViewAdapterTest {
    @Test
    public void aLatePictureResultLeavesTheVideosCoverAlone() {
        DragMediaViewAdapter adapter = new DragMediaViewAdapter(DragMediaViewAdapter.MIXED, true);
        // a picture is picked and uploading when a video is picked, which takes the grid's place
        adapter.setData(Collections.singletonList(new MediaUploadModel("/sdcard/lake.jpg")));
        MediaUploadModel video = new MediaUploadModel("/sdcard/trip.mp4", "/sdcard/trip_cover.jpg");
        video.type = MediaUploadModel.TYPE_VEDIO;
        adapter.setData(Collections.singletonList(video));

        adapter.updateState("/sdcard/trip.mp4", "https://cdn.example.com/trip.mp4", "f1");
        adapter.updateState("/sdcard/trip_cover.jpg", "https://cdn.example.com/trip_cover.jpg", null);
        adapter.updateState("/sdcard/lake.jpg", "https://cdn.example.com/lake.jpg", null);

        PublisherPostBean.VideoBean posted = adapter.getVideo().get(0);
        assertEquals("https://cdn.example.com/trip.mp4", posted.fileUrl);
        assertEquals("https://cdn.example.com/trip_cover.jpg", posted.coverImg);
    }
}
