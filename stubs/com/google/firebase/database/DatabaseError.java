// Stand-in for Firebase's DatabaseError (not served by the registry); the in-memory database
// raises none.
package com.google.firebase.database;

/**
 * This stub has no code or message, unlike Firebase's DatabaseError.
 */
public class DatabaseError {
}
