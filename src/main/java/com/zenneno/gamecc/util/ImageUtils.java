/*
 * Turns an uploaded image's resource into the address of its original or of a sized copy, adding
 * the size as a query parameter.
 */
package com.zenneno.gamecc.util;

import io.swagger.client.model.Resource;

/**
 * Addresses of an uploaded image in the sizes the screens show; the image server picks the size
 * from the query.
 */
public class ImageUtils {

    /**
     * Null without a resource (an image not uploaded yet).
     */
    public static String getOriginal(Resource resource) {
        return resource == null ? null : resource.getOriginalUrl();
    }

    /**
     * The resource must not be null here, unlike in getOriginal.
     */
    public static String getMedium(Resource resource) {
        return sized(resource.getOriginalUrl(), "medium");
    }

    public static String getSmall(Resource resource) {
        return sized(resource.getOriginalUrl(), "small");
    }

    private static String sized(String url, String size) {
        if (url == null) {
            return null;
        }
        // Example: a.jpg becomes a.jpg?size=small, and a.jpg?v=2 becomes a.jpg?v=2&size=small.
        return url + (url.contains("?") ? "&" : "?") + "size=" + size;
    }
}
