/*
 * Accepts directories, so a file chooser can still browse into them, and files whose name ends in
 * .jpg or .jpeg in any case.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The filter for JPEG images (.jpg or .jpeg, in any case).
 */
public class JpegFileFilter extends FileFilter {
  public JpegFileFilter() {
  }
  public boolean accept(File f) {
    if (f.isDirectory()) {
      return true;
    }
    String extension = getExtension(f);
    if (extension != null) {
      if (extension.equals("jpg") || extension.equals("jpeg")) {
        return true;
      } else {
        return false;
      }
    }
    return false;
  }
  public String getDescription() { return "Jpeg Images"; }

  private String getExtension(File f) {
    String ext = null;
    String s = f.getName();
    int i = s.lastIndexOf('.');
    // A leading or trailing dot gives no extension, so ".jpg" and "photo." are rejected, while
    // "a.JPG" yields "jpg".
    if (i > 0 &&  i < s.length() - 1) {
      ext = s.substring(i+1).toLowerCase();
    }
    return ext;
  }
}
