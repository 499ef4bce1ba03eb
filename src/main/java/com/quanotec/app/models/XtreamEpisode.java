/*
 * Holds one series episode's fields as public strings, and builds the label the player shows.
 */
package com.quanotec.app.models;

public class XtreamEpisode {
    public String id;
    public String title;
    public String episodeNum;
    public String season;
    public String containerExtension;
    public String cover;

    public XtreamEpisode(String id, String title, String episodeNum, String season,
                         String containerExtension, String cover) {
        this.id                 = id;
        this.title              = title;
        this.episodeNum         = episodeNum;
        this.season             = season;
        this.containerExtension = containerExtension;
        this.cover              = cover;
    }

    /** Texto exibido no player: "E3 - Título", ou só "E3" sem título. */
    public String getDisplayName() {
        // An empty title drops the separator: episodeNum "3" with title "" gives "E3".
        return title == null || title.isEmpty() ? "E" + episodeNum : "E" + episodeNum + " - " + title;
    }
}
