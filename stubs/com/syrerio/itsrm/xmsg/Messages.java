/*
 * Stand-in for the host server framework, which is not part of this code base. Only the
 * members the element manager handler and its start use are here.
 */
package com.syrerio.itsrm.xmsg;

import java.util.ListResourceBundle;

/** The texts of the messages the handler asks for. */
public class Messages extends ListResourceBundle {

    protected Object[][] getContents() {
        return new Object[][] {
            {"GUI8337E", "The element manager could not log in to its database with the single sign-on token."},
            {"GUI8338E", "The element manager could not log in to its database with the given user."},
        };
    }
}
