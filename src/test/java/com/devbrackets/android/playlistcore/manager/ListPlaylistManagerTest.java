package com.devbrackets.android.playlistcore.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.devbrackets.android.playlistcore.api.PlaylistItem;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ListPlaylistManagerTest {
    private static PlaylistItem item() {
        return (PlaylistItem) Proxy.newProxyInstance(PlaylistItem.class.getClassLoader(),
                new Class<?>[] {PlaylistItem.class}, (proxy, method, args) -> null);
    }

    @Test
    public void nextAndPreviousMoveThePositionWithinTheItems() {
        List<PlaylistItem> items = Arrays.asList(item(), item(), item());
        ListPlaylistManager<PlaylistItem> manager = new ListPlaylistManager<>(null, null);
        manager.setParameters(items, 5);
        assertEquals(2, manager.getCurrentPosition());
        assertFalse(manager.isNextAvailable());
        assertSame(items.get(2), manager.next());
        assertSame(items.get(1), manager.previous());
        assertSame(items.get(0), manager.previous());
        assertSame(items.get(0), manager.previous());
        assertTrue(manager.isNextAvailable());
        manager.setParameters(Arrays.<PlaylistItem>asList(), 0);
        assertEquals(ListPlaylistManager.INVALID_POSITION, manager.getCurrentPosition());
    }
}
