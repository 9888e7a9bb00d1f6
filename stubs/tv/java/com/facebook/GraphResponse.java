// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): no network; a test drives the login callback through CallbackManager.onActivityResult.
package com.facebook;

public class GraphResponse {
}
