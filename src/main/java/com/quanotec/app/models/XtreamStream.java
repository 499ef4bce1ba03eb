package com.quanotec.app.models;

/** Um item da lista: canal ao vivo, filme ou série (Xtream), ou uma entrada de lista M3U. */
public class XtreamStream {
    public String streamId;
    public String name;
    public String streamIcon;
    public String containerExtension;
    public String categoryId;
    public String type;
    // Endereço próprio da entrada M3U; vazio para itens Xtream
    public String streamUrl;
    public int    channelNumber;

    public XtreamStream(String streamId, String name, String streamIcon,
                        String containerExtension, String categoryId, String type) {
        this.streamId           = streamId;
        this.name               = name;
        this.streamIcon         = streamIcon;
        this.containerExtension = containerExtension;
        this.categoryId         = categoryId;
        this.type               = type;
    }
}
