package com.sellarix.d3dloader;

/**
 * The view handed to the loaded… callbacks of ButterflyObject. Every caller passes null and no
 * callback reads it, so it carries nothing.
 */
public class EAGLView {

}
