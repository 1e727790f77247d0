package com.jalvilio.tonosdebotellas.modelo;

/**
 * Una fila de las listas: título, subtítulo, enlace del tono e imagen (id de recurso).
 */
public class ListaPojo {

    private final String titulo;
    private final String subtitulo;
    private final String enlace;
    private final int imagen;

    /**
     * All fields are final; a row is changed only by building a new one.
     */
    public ListaPojo(String titulo, String subtitulo, String enlace, int imagen) {
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.enlace = enlace;
        this.imagen = imagen;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getSubtitulo() {
        return subtitulo;
    }

    public int getImagen() {
        return imagen;
    }
}
