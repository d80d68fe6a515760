/*
 * Supplies comparators by name, size, modification time or extension, both for file names in a
 * local directory and for CloudFileHolder entries. Every comparator orders ascending;
 * FileListAdapter gets descending order by walking the sorted array backwards. The local
 * comparators keep the directory path and build File objects for both names on each comparison, so
 * every comparison reads the file system. getInstance creates one shared instance lazily.
 */
package com.privenex.polarismeeting.filebrowser.list;

import com.privenex.polarismeeting.filemanager.cloud.CloudFileHolder;

import java.io.File;
import java.util.Comparator;

public class FileSortManager
{
    /**
     * Each key has a plain and an _ASC form. In FileListAdapter the plain forms list rows reversed
     * and the _ASC forms list them in order. NONE_SORT leaves file names unsorted but is still
     * reversed there.
     */
    public static enum FILE_SORT_TYPE
    {
        FILE_NAME,
        FILE_NAME_ASC,
        FILE_SIZE,
        FILE_SIZE_ASC,
        MODIFY_TIME,
        MODIFY_TIME_ASC,
        FILE_TYPE,
        FILE_TYPE_ASC,
        
        NONE_SORT,
    }
    
    private static FileSortManager  mObj    = null;
    public  static String           ASC     = "asc";
    public  static String           DESC    = "desc";
    
    private FileSortManager() { }
    
    /**
     * Creates the instance on the first call and returns that same one afterwards; it holds no
     * state, and each getter returns a new comparator.
     */
    public static FileSortManager getInstance()
    {
        if( mObj == null )
            mObj = new FileSortManager();
        
        return mObj;
    }
    
    public Comparator<String> getModifyTimeComparator(String sPath)
    {
        return new ModifyTimeComparator(sPath);
    }
    
    public Comparator<String> getSizeComparator(String sPath)
    {
        return new SizeComparator(sPath);
    }
    
    public Comparator<String> getTypeComparator(String sPath)
    {
        return new TypeComparator(sPath);
    }
    
    public Comparator<String> getTypeComparator()
    {
        return new TypeComparator();
    }
    
    public Comparator<CloudFileHolder> getCloudNameComparator()
    {
        return new CloudNameComparator();
    }
    
    public Comparator<CloudFileHolder> getCloudModifyTimeComparator()
    {
        return new CloudModifyTimeComparator();
    }
    
    public Comparator<CloudFileHolder> getCloudSizeComparator()
    {
        return new CloudSizeComparator();
    }
    
    public Comparator<CloudFileHolder> getCloudTypeComparator()
    {
        return new CloudTypeComparator();
    }
    
    private class ModifyTimeComparator implements Comparator<String>
    {
        private String mPath = null;

        public ModifyTimeComparator(String sPath)
        {
            mPath = sPath;
        }
        
        /**
         * Older files sort first. File.lastModified returns 0 for a name that no longer exists, so
         * a vanished file sorts as oldest.
         */
        @Override
        public int compare(String lhs, String rhs)
        {
              File f1 = new File(mPath + File.separator + lhs);
              File f2 = new File(mPath + File.separator + rhs);

                long file1Time = f1.lastModified();
                long file2Time = f2.lastModified();

                return (file1Time > file2Time ? 1 : (file1Time < file2Time ? -1 : 0));
        }     
    }
    
    private class SizeComparator implements Comparator<String>
    {
        private String mPath = null;

        public SizeComparator(String sPath)
        {
            mPath = sPath;
        }
        /**
         * Smaller files sort first, and a missing file counts as length 0. The long values are
         * compared directly rather than subtracted, so very large sizes cannot overflow an int
         * result.
         */
        @Override
        public int compare(String lhs, String rhs)
        {
               File f1 = new File(mPath + File.separator + lhs);
               File f2 = new File(mPath + File.separator + rhs);

                long file1Size = f1.length();
                long file2Size = f2.length();

                return (file1Size > file2Size ? 1 : (file1Size < file2Size ? -1 : 0));
        }    
    }
    
    private class TypeComparator implements Comparator<String>
    {
        private String mPath = null;
        
        /**
         * The no-argument form leaves mPath null; compare looks only at the names, so it needs no
         * path.
         */
        public TypeComparator() { }

        public TypeComparator(String sPath)
        {
            mPath = sPath;
        }
        
        @Override
        public int compare(String lhs, String rhs)
        {
            String file1type = null;
            String file2type = null;
            int length = 0;

            // The extension is the text after the last '.'. A name with no dot gives -1 + 1 = 0,
            // so the whole name is used: 'report' against 'a.pdf' compares 'report' with 'pdf'.
            file1type = lhs.substring(lhs.lastIndexOf(".") + 1);
            file2type = rhs.substring(rhs.lastIndexOf(".") + 1);

            file1type = file1type.toLowerCase();
            file2type = file2type.toLowerCase();

            // Compares the lower-cased extensions character by character, then puts the shorter
            // one first: 'doc' against 'docx' returns -1 and 'PDF' against 'pdf' returns 0. Equal
            // extensions keep their relative order, because Arrays.sort on objects is stable.
            if (file1type.length() < file2type.length()) length = file1type.length();
            else
                length = file2type.length();

            for (int i = 0; i < length; i++)
            {
                if (file1type.charAt(i) > file2type.charAt(i))
                    return 1;
                else if (file1type.charAt(i) < file2type.charAt(i))
                    return -1;
            }

            if (file1type.length() > file2type.length()) return 1;
            else if (file1type.length() < file2type.length()) return -1;
            else
                return 0;
        }
    }
    
    private class CloudNameComparator implements Comparator<CloudFileHolder>
    {
        @Override
        public int compare(CloudFileHolder lhs, CloudFileHolder rhs)
        {
            // The comparison is case-sensitive, so uppercase ASCII letters sort before lowercase
            // and 'Zeta' comes before 'alpha'.
            return lhs.contentName.compareTo(rhs.contentName);
        }
    }
    
    private class CloudModifyTimeComparator implements Comparator<CloudFileHolder>
    {
        @Override
        public int compare(CloudFileHolder lhs, CloudFileHolder rhs)
        {
            long nLeftValue    = 0;
            long nRightValue    = 0;
            
            // contentDate is a numeric string. Null counts as 0, so undated items come first,
            // while non-numeric text makes Long.parseLong throw NumberFormatException.
            if( lhs.contentDate != null)
                nLeftValue = Long.parseLong(lhs.contentDate);
            
            if( rhs.contentDate != null)
                nRightValue = Long.parseLong(rhs.contentDate);

            return (nLeftValue > nRightValue ? 1 : (nLeftValue < nRightValue ? -1 : 0));
        }      
    }
    
    private class CloudSizeComparator implements Comparator<CloudFileHolder>
    {
        @Override
        public int compare(CloudFileHolder lhs, CloudFileHolder rhs)
        {
            long nLeftValue    = 0;
            long nRightValue    = 0;
            
            // contentSize follows the same rules: null counts as 0, and any other text must parse
            // as a long.
            if( lhs.contentSize != null)
                nLeftValue = Long.parseLong(lhs.contentSize);
            
            if( rhs.contentSize != null)
                nRightValue = Long.parseLong(rhs.contentSize);

            return (nLeftValue > nRightValue ? 1 : (nLeftValue < nRightValue ? -1 : 0));
        }    
    }
    
    private class CloudTypeComparator implements Comparator<CloudFileHolder>
    {
        @Override
        public int compare(CloudFileHolder lhs, CloudFileHolder rhs)
        {
            String file1type    = null;
            String file2type    = null;
            int     length         = 0;

            // Uses the same extension rule and ordering as TypeComparator, applied to contentName.
            file1type = lhs.contentName.substring( lhs.contentName.lastIndexOf(".") + 1 );
            file2type = rhs.contentName.substring( rhs.contentName.lastIndexOf(".") + 1 );

            file1type = file1type.toLowerCase();
            file2type = file2type.toLowerCase();

            if (file1type.length() < file2type.length()) length = file1type.length();
            else
                length = file2type.length();

            for (int i = 0; i < length; i++)
            {
                if (file1type.charAt(i) > file2type.charAt(i)) return 1;
                else if (file1type.charAt(i) < file2type.charAt(i)) return -1;
            }

            if (file1type.length() > file2type.length()) return 1;
            else if (file1type.length() < file2type.length()) return -1;
            else
                return 0;
        }
    }
}
