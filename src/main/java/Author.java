import java.io.Serializable;

/**
 * A class represents an author of a document using it.
 */
public class Author implements Serializable
{
    /**
     * The name of the author.
     */
    public String name;

    /**
     * The address/ affiliation of the author.
     */
    public String address;

    /**
     * The email address of the author.
     */
    public String email;


    /**
     * Constructs an author with all empty strings.
     */
    public Author()
    {
        name = "";
        address = "";
        email = "";
    }

    /**
     * Constructs an author with given name and empty address and
     * email.
     */
    public Author(String name)
    {
        // Delegates to Author() so address and email start as empty strings, not null.
        this();
        this.name = name;
    }

    public String toString()
    {
      // Each non-null field is followed by the platform line separator, including the last one.
      String lineSeparator =  System.getProperty("line.separator");

      String info = name + lineSeparator;
      if (address != null) info += address + lineSeparator;
      if (email != null) info += email + lineSeparator;

      return info;
    }
}
