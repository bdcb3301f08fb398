/*
 * Empty abstract class with no members, so it cannot be instantiated.
 */
package org.cocos2dx.javascript.focussdk.notification;

public abstract class NotificationStubC {
}
