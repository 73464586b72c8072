/*
 * Stand-in for the host framework's OMAUserPreferences (com.dell.oma, not to be had): the user's
 * page preferences that the host keeps on the session. The module only hands it on.
 */
package com.dell.oma.common;

public class OMAUserPreferences {
}
