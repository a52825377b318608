package com.welvaza.uclient.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DistanceUtilTest {

    // Up to 1000 m the distance is given in metres, above it in km cut (not rounded) to one decimal.
    @Test
    public void metresUpToOneKilometreThenTruncatedKilometres() {
        // 0.001 degree of latitude is about 111.3 m.
        assertEquals("111.3m", DistanceUtil.GetDistance(121.0, 31.001, 121.0, 31.0));
        // 0.0175 degree is about 1948 m: 1.9km, not 2.0km.
        assertEquals("1.9km", DistanceUtil.GetDistance(121.0, 31.0175, 121.0, 31.0));
    }
}
