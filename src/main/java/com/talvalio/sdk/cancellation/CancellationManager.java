/*
 * One static list shared by all pages; AndroidInterfaceWeb.logout finishes each entry, then
 * empties it.
 */
package com.talvalio.sdk.cancellation;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open cancellation pages, closed together once the account is cancelled.
 */
public class CancellationManager {
    public static List<Activity> list = new ArrayList<>();
}
