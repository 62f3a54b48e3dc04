/*
 * Adds no behaviour to the Firebase instance ID service it extends.
 */
package com.calvemex.android.irangstory.push;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMInstanceIDService extends FirebaseInstanceIdService {
}
