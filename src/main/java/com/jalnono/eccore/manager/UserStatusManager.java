/*
 * Returns a user's status for an event through UserDao, using the Context that the latest
 * getInstance call saved, so getInstance must run first.
 */
package com.jalnono.eccore.manager;

import android.content.Context;

import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.UserDao;

public class UserStatusManager {

    private static DatabaseHandler database;

    private static Context context = null;

    private static UserStatusManager instance = new UserStatusManager();

    public static UserStatusManager getInstance(Context c) {
        database = new DatabaseHandler(c);
        context = c;
        return instance;
    }

    public int userStatus(String eventId) {

        return UserDao.getInstance(context).statusOfUserForThisEvent(eventId, context);

    }

}
