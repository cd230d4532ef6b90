/*
 * Holds one public subject name string with no behaviour of its own.
 */
package cl.meldanor.myapplication;

public class subjects {

    public String SubjectName;
}
