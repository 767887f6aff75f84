// Stand-in for the Facebook SDK's GraphRequest (used as a type only).
package com.facebook;

public class GraphRequest {
}
