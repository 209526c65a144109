/*
 * Static file helpers. serialize writes an object as Gson JSON and always overwrites, while
 * deserialize reads the text back and lets Gson rebuild an instance of the given class.
 */
package com.cydalor.axmobility.utils;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class File {
    public static void serialize( String path, Object object )
            throws IOException {
        String serialized = new Gson().toJson( object );
        write( path, serialized, true );
    }

    public static void write( String path, String content, boolean overwrite )
            throws IOException {
        // FileWriter truncates an existing file, so the old content is replaced.
        if( overwrite ) {
            try( FileWriter writer = new FileWriter(path) ) {
                writer.write( content );
            }

            return;
        }

        // Without overwrite, an existing file is left as it is and no error is raised.
        if (!new java.io.File( path ).exists()) {
            try( FileWriter writer = new FileWriter(path) ) {
                writer.write( content );
            }
        }
    }

    public static Object deserialize( String path, Class<?> clazz ) {
        String stringFormatted = read( path );
        return new Gson().fromJson( stringFormatted, clazz );
    }

    public static String read( String path ){
        StringBuilder builder = new StringBuilder();

        // Lines are joined with no separators, and any failure, such as a missing file, yields
        // null; deserialize then gets null back from Gson.
        try( BufferedReader reader = new BufferedReader( new FileReader( path )) ) {
            String line;

            while( (line = reader.readLine()) != null ){
                builder.append( line );
            }

        } catch( Exception ex ) {
            return null;
        }

        return builder.toString();
    }
}
