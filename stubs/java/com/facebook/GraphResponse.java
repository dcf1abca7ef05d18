// Stand-in for the Facebook Graph API response.
package com.facebook;

public class GraphResponse {
}
