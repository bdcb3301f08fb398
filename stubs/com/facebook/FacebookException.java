// Stand-in for the Facebook SDK's FacebookException: the error of a failed login (none fails here).
package com.facebook;

public class FacebookException extends RuntimeException {
}
