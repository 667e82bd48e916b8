package com.talravo.movie.ext.ticket.impl;

/**
 * The name TicketOrderImpl and CookieSyncThread use for TicketPrefs.
 */
class SessionStore extends TicketPrefs {
}
