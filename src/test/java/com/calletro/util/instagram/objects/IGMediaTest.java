package com.calletro.util.instagram.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

public class IGMediaTest {

    @Test
    public void readsAnInstagramVideoPostOfTheAggregator() {
        IGMedia media = new Gson().fromJson("{\"id\":\"m1\",\"type\":\"video\",\"created_time\":\"1500000000\","
                + "\"caption\":{\"text\":\"Hello\",\"from\":{\"username\":\"ann\"}},\"user\":{\"username\":\"ann\",\"full_name\":\"Ann A\"},"
                + "\"images\":{\"standard_resolution\":{\"url\":\"http://i/s.jpg\",\"width\":640,\"height\":640}},"
                + "\"videos\":{\"low_bandwidth\":{\"url\":\"http://v/l.mp4\",\"width\":480,\"height\":480}},"
                + "\"comments\":{\"count\":3,\"data\":[{\"id\":\"c1\",\"text\":\"Nice\",\"from\":{\"username\":\"bob\"}}]},"
                + "\"likes\":{\"count\":7,\"data\":[{\"username\":\"cy\"}]}}", IGMedia.class);

        assertTrue(media.isVideo());
        assertEquals("Hello", media.getCaption().getText());
        assertEquals("Ann A", media.getUser().getFullName());
        assertEquals(640, (int) media.getImages().getStandardResolution().getWidth());
        assertEquals("http://v/l.mp4", media.getVideos().getLowBandwidth().getUrl());
        assertEquals("bob", media.getComments().getComments().get(0).getFrom().getUsername());
        assertEquals(7, (int) media.getLikes().getLikesCount());
        assertEquals("cy", media.getLikes().getLikes().get(0).getUsername());
    }
}
