/*
 * Stand-in for the Millennial Media SDK's ad request, which no registry here serves.
 */
package com.millennialmedia.android;

public class MMRequest {
}
