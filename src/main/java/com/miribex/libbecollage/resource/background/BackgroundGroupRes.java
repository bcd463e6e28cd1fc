package com.miribex.libbecollage.resource.background;

import org.cyvirix.lib.resource.WBImageRes;

/** An image background (or background group icon): an image with its fit. */
public class BackgroundGroupRes extends WBImageRes {
}
