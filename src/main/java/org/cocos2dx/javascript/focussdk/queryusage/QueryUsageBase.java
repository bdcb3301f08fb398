/*
 * Declares an empty abstract class with no fields or methods of its own.
 */
package org.cocos2dx.javascript.focussdk.queryusage;

public abstract class QueryUsageBase {
}
