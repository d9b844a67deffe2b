package com.lib.util.classToJson;

/**
 * Gives the class that a JSON object's "classID" names, or null when it names none.
 */
public interface ITypeProvider {
    Class get(String typeName);
}
