/*
 * Checks how App resolves its server addresses at start-up. One test compares the resolved URL
 * with the stub backend's url() and the API URL with a fixed value. The other checks that trailing
 * slashes are normalised.
 */
package com.renrarex.online.core;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import support.Backend;
import support.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AppStartTest {

    @BeforeClass
    public static void backend() {
        // Backend.get() runs once before any test of the class; the first test then compares its
        // url() with the URL that App resolved.
        Backend.get();
    }

    @Test
    public void startResolvesTheDevelopmentUrl() {
        assertEquals(Backend.get().url(), App.getResolvedUrl());
        // The API URL is checked separately from the resolved development URL and must match this
        // fixed value.
        assertEquals("https://api.invalid/", App.getApiUrl());
    }

    @Test
    public void urlsGetExactlyOneTrailingSlash() {
        // Zero, one and two trailing slashes must each come back with exactly one.
        assertEquals("http://127.0.0.1:8080/", App.withTrailingSlash("http://127.0.0.1:8080"));
        assertEquals("http://127.0.0.1:8080/", App.withTrailingSlash("http://127.0.0.1:8080/"));
        assertEquals("http://127.0.0.1:8080/", App.withTrailingSlash("http://127.0.0.1:8080//"));
    }
}
