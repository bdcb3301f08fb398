// Stand-in for the Facebook SDK's FacebookException: the error of a failed login.
package com.facebook;

public class FacebookException extends RuntimeException {
}
