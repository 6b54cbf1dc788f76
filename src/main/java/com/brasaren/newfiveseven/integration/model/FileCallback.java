/*
 * Empty final type with no members, declared the same way as BytesCallback.
 */
package com.brasaren.newfiveseven.integration.model;

public final class FileCallback {}
