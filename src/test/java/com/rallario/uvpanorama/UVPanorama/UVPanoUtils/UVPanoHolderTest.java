/*
 * Checks UVPanoHolder's flags. A new holder is neither thumb nor big image and runs left to right.
 * setIsThumb(1) makes it a thumb, setIsThumb(0) makes it a big image, and setDirection changes
 * which direction isDirection accepts.
 */
package com.rallario.uvpanorama.UVPanorama.UVPanoUtils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UVPanoHolderTest {
    @Test
    public void thumbAndDirectionFollowTheirCodes() {
        UVPanoHolder holder = new UVPanoHolder();
        assertFalse(holder.isThumb());
        assertFalse(holder.isBigImage());
        assertTrue(holder.isDirection(UVPanoHolder.LEFT_TO_RIGHT));

        holder.setIsThumb(1);
        assertTrue(holder.isThumb());
        assertFalse(holder.isBigImage());
        // Code 0 differs from the start state: only after it does isBigImage hold.
        holder.setIsThumb(0);
        assertFalse(holder.isThumb());
        assertTrue(holder.isBigImage());

        holder.setDirection(UVPanoHolder.RIGHT_TO_LEFT);
        assertTrue(holder.isDirection(UVPanoHolder.RIGHT_TO_LEFT));
        assertFalse(holder.isDirection(UVPanoHolder.LEFT_TO_RIGHT));
    }
}
