/*
 * Copies a DocumentFile's kind, name, MIME type and modification time once, at construction, so
 * later reads use these fields. The ordering puts folders before files and then compares names
 * case-insensitively.
 */
package rk.android.app.shortcutmaker.objects;

import androidx.documentfile.provider.DocumentFile;

public class FileObject implements Comparable<FileObject> {
    public DocumentFile file;
    public boolean isFile;
    public String name;
    public String type;
    public long lastModified;

    public FileObject(DocumentFile file) {
        this.file = file;
        this.isFile = file.isFile();
        this.name = file.getName();
        this.type = file.getType();
        this.lastModified = file.lastModified();
    }

    @Override
    public int compareTo(FileObject other) {
        // Example: folder "b" sorts before file "A", and files "a" and "B" compare by name alone.
        if(isFile && !other.isFile) {
            return 1;
        } else if(other.isFile && !isFile){
            return -1;
        }
        return name.compareToIgnoreCase(other.name);
    }
}
