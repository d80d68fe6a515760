/*
 * Defines the abstract front end of a document engine that is backed by a native bridge object and
 * exposed as one process-wide instance. getInterface(String) creates that instance as an
 * EvCompInterfaceMsg on first use, and getInterface() hands it out afterwards, returning null
 * before it exists. The concrete members map file extensions to integer document type codes and
 * pass heap, locale, macro, MFile and listener calls to the native bridge. They also track open
 * documents as InterfaceBundle entries, each holding a native handle, a source path, a temporary
 * folder and a saved EV state. SetInterfaceHandleAddress ties these together: it saves the live EV
 * into the bundle for the native side's current handle, switches handles, then restores the target
 * bundle's state and temporary folder. Most operations, from opening and saving to sheet, slide,
 * chart, shape and PDF annotation commands, are left abstract for subclasses to implement.
 */
package com.privenex.office.evengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Process;

import com.privenex.common.define.CMModelDefine;

import java.util.Vector;

/**
 * Implementing E together with its nested E.EV_DOCTYPE and E.EV_DOCEXTENSION_TYPE lets this class
 * and its subclasses refer to their members without qualification.
 */
public abstract class EvInterface implements E, E.EV_DOCTYPE, E.EV_DOCEXTENSION_TYPE
{
    /**
     * Bridge to the native engine; nearly every concrete method here forwards to it, and the
     * String constructor builds it with a reference back to this interface.
     */
    protected EvNative Native;
    /**
     * Process-wide instance, assigned only by getInterface(String) on its first call and then
     * returned by both getInterface overloads.
     */
    protected static EvInterface mInterface = null;
    /**
     * Heap size kept on the Java side, starting at 64, so IInitialize can push it to the native
     * side again and IGetInitialHeapSize can report it without a native call.
     */
    protected int mHeapSize = 64;
    /**
     * Set to true in OnInitComplete and back to false in OnFinalizeComplete; isInit reports it.
     */
    protected boolean mbInit = false;
    protected int mbSuspend = 0;
    /**
     * Written only by ISetEditorMode_Editor in this class.
     */
    protected int mEditorMode = 0;
    /**
     * State object of the active document. SetInterfaceHandleAddress replaces it with a clone of a
     * stored state when the active native handle changes, and IClose clears it.
     */
    protected EV Ev;
    /**
     * Written only through setNativeInterfaceHandle; it is kept apart from the handle the native
     * side reports through getJNIInterfaceHandleValue, and the two can differ.
     */
    protected int mNativeInterfaceHandle = 0;
    /**
     * Raw Vector of InterfaceBundle entries, one per open document, so every read casts its
     * elements back to InterfaceBundle.
     */
    protected Vector InterfaceVector = null;
    /**
     * Only stored and returned, by setUseExtBitmap and getUseExtBitmap; nothing else in this class
     * reads it.
     */
    protected boolean isUseExtBitmap = false;
    /**
     * True only when the String constructor received a non-null application directory.
     */
    protected boolean HasAppDirInfo = false;
    /**
     * Creates none of the fields, so Native, Ev and InterfaceVector stay null. A subclass that
     * uses this constructor must set them before any method that touches them runs, or those
     * methods throw NullPointerException.
     */
    protected EvInterface(){

    }
    public void setUseExtBitmap(boolean b)
    {
        isUseExtBitmap = b;
    }
    public boolean getUseExtBitmap()
    {
        return isUseExtBitmap;
    }
    /**
     * Creates the state object, the native bridge and the empty document list. A null AppDir is
     * still passed on to EvNative; its only effect here is to leave HasAppDirInfo false.
     */
    protected EvInterface( String AppDir )
    {
        if( null != AppDir )
        {
            HasAppDirInfo = true;
        }
        Ev = new EV( );
        Native = new EvNative( this , AppDir );
        InterfaceVector = new Vector( );
    }

    /**
     * Returns the instance made by getInterface(String), or null if that has not run yet, so
     * callers must check for null before the first creation.
     */
    public static EvInterface getInterface()
    {
        EvInterface mInstance = null;
        try
        {
            if( mInterface != null )
            {
                mInstance = mInterface;
            }
        }
        catch( Exception e )
        {
            // the engine cannot go on without its interface, so the process is ended
            e.printStackTrace();
            Process.killProcess(Process.myPid());
        }
        return mInstance;
    }

    /**
     * Lazy creation: the first call builds an EvCompInterfaceMsg with AppDir and stores it in
     * mInterface. Later calls return that same object and ignore their AppDir, so the directory
     * given on the first call is the one the engine keeps.
     */
    public static EvInterface getInterface( String AppDir )
    {
        if( mInterface == null )
        {
            mInterface = new EvCompInterfaceMsg( AppDir );
        }
        return mInterface;
    }
    
    /**
     * Returns the live state object, not a copy, so changes made through it affect the active
     * document's state until SetInterfaceHandleAddress swaps it out.
     */
    public EV EV()
	{
		return Ev;
	}

    // 파일 타입을 얻는다.
    public int getDocFileExtentionType( String filePath )
    {
        String strExt = "";

        // 255 is the result for a path with no dot at all, or with an extension that matches none
        // of the branches below.
        int docExtType = 255;
        // The last dot is used, so "report.backup.docx" yields ".docx" and returns 18. The
        // substring keeps the dot and is lowercased, so "A.PDF" matches ".pdf" and returns 6. If a
        // directory name has a dot but the file name has none, the suffix contains a slash,
        // matches nothing and returns 255. A null filePath throws NullPointerException here.
        int nIndex = filePath.lastIndexOf( '.' );

        if ( nIndex >= 0 ) {
            strExt = filePath.substring( nIndex ).toLowerCase();
            // A compareTo result of 0 means the strings are equal, so each branch is an exact
            // match on the lowercased extension. Several extensions share one code: ".doc" and
            // ".dot" both give 2, and ".docx" and ".dotx" both give 18.
            if ( strExt.compareTo( ".doc" ) == 0 )
            {
                docExtType = 2;
            }
            else if ( strExt.compareTo( ".dot" ) == 0 )
            {
                docExtType = 2;
            }
            else if ( strExt.compareTo( ".docx" ) == 0 )
            {
                docExtType = 18;
            }
            else if ( strExt.compareTo( ".dotx" ) == 0 )
            {
                docExtType = 18;
            }
            else if ( strExt.compareTo( ".ppt" ) == 0 )
            {
                docExtType = 1;
            }
            else if ( strExt.compareTo( ".pot" ) == 0 )
            {
                docExtType = 1;
            }
            else if ( strExt.compareTo( ".pps" ) == 0 )
            {
                // Show files get their own codes in this method: ".pps" gives 39 rather than the 1
                // of ".ppt", and ".ppsx" gives 40 rather than the 19 of ".pptx".
                docExtType = 39;
            }
            else if ( strExt.compareTo( ".pptx" ) == 0 )
            {
                docExtType = 19;
            }
            else if ( strExt.compareTo( ".potx" ) == 0 )
            {
                docExtType = 19;
            }
            else if ( strExt.compareTo( ".ppsx" ) == 0 )
            {
                docExtType = 40;
            }
            else if ( strExt.compareTo( ".xls" ) == 0 )
            {
                docExtType = 5;
            }
            else if ( strExt.compareTo( ".xlt" ) == 0 )
            {
                docExtType = 5;
            }
            else if ( strExt.compareTo( ".xlsx" ) == 0 )
            {
                docExtType = 20;
            }
            else if ( strExt.compareTo( ".xltx" ) == 0 )
            {
                docExtType = 20;
            }
            else if ( strExt.compareTo( ".csv" ) == 0 )
            {
                // ".csv" has its own code, 38, here; getDocFileExtentionTypeForMeeting instead
                // gives it 5, the same as ".xls".
                docExtType = 38;
            }
            else if ( strExt.compareTo( ".pdf" ) == 0 )
            {
                docExtType = 6;

            }
            else if ( strExt.compareTo( ".txt" ) == 0 || strExt.compareTo( ".text" ) == 0 )
            {
                docExtType = 12;
            }
            else if ( strExt.compareTo( ".hwp" ) == 0 )
            {
                docExtType = 3;
            }
            else if ( strExt.compareTo( ".rtf" ) == 0 )
            {
                docExtType = 37;
            }
            else if ( strExt.compareTo( ".jpg" ) == 0 && CMModelDefine.B.USE_IMAGE_VIEW() )
            {
                // Every image extension from here down matches only when
                // CMModelDefine.B.USE_IMAGE_VIEW() returns true. When it returns false,
                // "photo.jpg" passes through every branch and the method returns 255.
                docExtType = 21;
            }
            else if ( strExt.compareTo( ".jpeg" ) == 0 && CMModelDefine.B.USE_IMAGE_VIEW() )
            {
                docExtType = 22;
            }
            else if ( strExt.compareTo( ".bmp" ) == 0 && CMModelDefine.B.USE_IMAGE_VIEW() )
            {
                docExtType = 23;
            }
            else if ( strExt.compareTo( ".gif" ) == 0 && CMModelDefine.B.USE_IMAGE_VIEW() )
            {
                docExtType = 24;
            }
            else if ( strExt.compareTo( ".png" ) == 0 && CMModelDefine.B.USE_IMAGE_VIEW() )
            {
                docExtType = 25;
            }
            else if ( strExt.compareTo( ".tif" ) == 0 && CMModelDefine.B.USE_IMAGE_VIEW() )
            {
                // ".tif" gives 26 and ".tiff" gives 27 here, while
                // getDocFileExtentionTypeForMeeting maps both to 26.
                docExtType = 26;
            }
            else if ( strExt.compareTo( ".tiff" ) == 0 && CMModelDefine.B.USE_IMAGE_VIEW() )
            {
                docExtType = 27;
            }
            else if ( strExt.compareTo( ".wmf" ) == 0 && CMModelDefine.B.USE_IMAGE_VIEW() )
            {
                docExtType = 28;
            }
            else if ( strExt.compareTo( ".emf" ) == 0 && CMModelDefine.B.USE_IMAGE_VIEW() )
            {
                docExtType = 29;
            }
            else if ( strExt.compareTo( ".wbmp" ) == 0 && CMModelDefine.B.USE_IMAGE_VIEW() )
            {
                docExtType = 30;
            }
            else if ( strExt.compareTo( ".pcx" ) == 0 && CMModelDefine.B.USE_IMAGE_VIEW() )
            {
                // ".pcx" here and ".dib" below both reuse 23, the code that ".bmp" returns.
                docExtType = 23;
            }
            else if ( strExt.compareTo( ".dib" ) == 0 && CMModelDefine.B.USE_IMAGE_VIEW() )
            {
                docExtType = 23;
            }
        }
        return docExtType;
    }

    /**
     * Same last-dot, lowercased, exact-match lookup with a different table and no image-view gate.
     * ".pps", ".ppsx", ".rtf", ".pcx" and ".dib" are absent and return 255, ".csv" gives 5 like
     * ".xls", and ".mp4" gives 41. For example, "clip.MP4" returns 41 here but 255 from
     * getDocFileExtentionType.
     */
    public int getDocFileExtentionTypeForMeeting( String path )
    {
        String strExt = "";

        // As in getDocFileExtentionType, 255 means there is no dot or the extension is not listed,
        // and a null path throws NullPointerException at lastIndexOf.
        int docExtType = 255;
        int nIndex = path.lastIndexOf( '.' );

        if ( nIndex >= 0 ) {
            strExt = path.substring( nIndex ).toLowerCase();

            if ( strExt.compareTo( ".doc" ) == 0 )
            {
                docExtType = 2;
            }
            else if ( strExt.compareTo( ".dot" ) == 0 )
            {
                docExtType = 2;
            }
            else if ( strExt.compareTo( ".docx" ) == 0 )
            {
                docExtType = 18;
            }
            else if ( strExt.compareTo( ".dotx" ) == 0 )
            {
                docExtType = 18;
            }
            else if ( strExt.compareTo( ".ppt" ) == 0 )
            {
                docExtType = 1;
            }
            else if ( strExt.compareTo( ".pot" ) == 0 )
            {
                docExtType = 1;
            }
            else if ( strExt.compareTo( ".pptx" ) == 0 )
            {
                docExtType = 19;
            }
            else if ( strExt.compareTo( ".potx" ) == 0 )
            {
                docExtType = 19;
            }
            else if ( strExt.compareTo( ".xls" ) == 0 )
            {
                docExtType = 5;
            }
            else if ( strExt.compareTo( ".xlt" ) == 0 )
            {
                docExtType = 5;
            }
            else if ( strExt.compareTo( ".xlsx" ) == 0 )
            {
                docExtType = 20;
            }
            else if ( strExt.compareTo( ".xltx" ) == 0 )
            {
            	docExtType = 20;
            }
            else if ( strExt.compareTo( ".csv" ) == 0 )
            {
                docExtType = 5;
            }
            else if ( strExt.compareTo( ".pdf" ) == 0 )
            {
                docExtType = 6;
            }
            else if ( strExt.compareTo( ".txt" ) == 0 || strExt.compareTo( ".text" ) == 0 )
            {
                docExtType = 12;
            }
            else if ( strExt.compareTo( ".hwp" ) == 0 )
            {
                docExtType = 3;
            }
            else if ( strExt.compareTo( ".bmp" ) == 0 )
            {
                // Image extensions are matched unconditionally here, so ".png" gives 25 whatever
                // CMModelDefine reports.
                docExtType = 23;
            }
            else if ( strExt.compareTo( ".jpg" ) == 0 )
            {
                docExtType = 21;
            }
            else if ( strExt.compareTo( ".jpeg" ) == 0 )
            {
                docExtType = 22;
            }
            else if ( strExt.compareTo( ".png" ) == 0 )
            {
                docExtType = 25;
            }
            else if ( strExt.compareTo( ".gif" ) == 0 )
            {
                docExtType = 24;
            }
            else if ( strExt.compareTo( ".wmf" ) == 0 )
            {
                docExtType = 28;
            }
            else if ( strExt.compareTo( ".emf" ) == 0 )
            {
                docExtType = 29;
            }
            else if ( strExt.compareTo( ".wbmp" ) == 0 )
            {
                docExtType = 30;
            }
            else if ( strExt.compareTo( ".tiff" ) == 0 || strExt.compareTo( ".tif" ) == 0 )
            {
                // ".tiff" and ".tif" share 26 in this method.
                docExtType = 26;
            }
            else if ( strExt.compareTo( ".mp4" ) == 0 )
            {
            	// This is the only branch in either lookup that maps a video extension.
            	docExtType = 41;
            }
        }
        return docExtType;
    }

    /**
     * A linear scan returns the first bundle whose stored path equals Path under case-sensitive
     * String.equals. If the same path was stored twice, later entries are never found. A miss, an
     * empty list or a null Path returns null. A bundle stored with a null path would throw
     * NullPointerException here, because equals is called on the stored value.
     */
    protected InterfaceBundle SearchInterfaceVectorbyArg( String Path ) // search InterfaceVector by parameter and return matched element
    {
        int i;
        for( i = 0; i<InterfaceVector.size( ); i++ )
        {
            if( ( ( InterfaceBundle ) InterfaceVector.elementAt( i ) ).getPath( ).equals( Path ) )
                return ( ( InterfaceBundle ) InterfaceVector.elementAt( i ) );
        }
        return null;
    }

    /**
     * The same scan, keyed on the native handle compared with ==. SetInterfaceHandleAddress uses
     * this form to find both the document being left and the one being entered. An empty list
     * returns null for any handle.
     */
    protected InterfaceBundle SearchInterfaceVectorbyArg( int Address ) // search InterfaceVector by parameter and return matched element
    {
        int i;
        for( i = 0; i<InterfaceVector.size( ); i++ )
        {
            if( ( ( InterfaceBundle ) InterfaceVector.elementAt( i ) ).getHandle( ) == Address )
                return ( ( InterfaceBundle ) InterfaceVector.elementAt( i ) );

        }
        return null;
    }

    /**
     * Non-static inner class, so each bundle is tied to the EvInterface that made it. It pairs one
     * open document's native handle, source path and temporary folder with the EV state saved for
     * that document.
     */
    class InterfaceBundle // This class is for multiple document open
    {
        /**
         * Saved state for this document. setEv replaces it when SetInterfaceHandleAddress leaves
         * this document with an Ev that no longer equals it.
         */
        protected EV mEv;
        protected int mAddress;
        protected String mPath;
        protected String mTempPath;

        /**
         * Stores the four values as given; inEv is kept by reference, so later changes to that
         * object show up in the bundle.
         */
        public InterfaceBundle( EV inEv, int InterfaceHandle, String path, String temppath )
        {
            mEv = inEv;
            mAddress = InterfaceHandle;
            mPath = path;
            mTempPath = temppath;

        }

        // This function returns source data path of Document Interface;
        public String getPath( )
        {
            return mPath;
        }

        // This function returns temporary file path of Document Interface;
        public String getTempPath( )
        {
            return mTempPath;
        }

        // This function retuens InterfaceHandle( address );
        public int getHandle( )
        {
            return mAddress;
        }

        // This function returns the stored Ev;
        public EV getEv( )
        {
            return mEv;
        }

        // This function stores the given Ev;
        public void setEv( Object clone )
        {
            // The cast throws ClassCastException for any argument that is not an EV, for example a
            // plain Object.
            this.mEv = ( EV ) clone;
        }

    }

    /**
     * Returns whatever array the native side produces; nothing is copied or filtered here.
     */
    public String [ ] getFontFileList()
    {
        return Native.GetFontFileList();
    }

    /**
     * Updates the Java copy first and then the native side, so IGetInitialHeapSize and a later
     * IInitialize both use the new value.
     */
    public void ISetHeapSize( int a_nHeapSize )
    {
        mHeapSize = a_nHeapSize;
        Native.ISetHeapSize( a_nHeapSize );
    }

    /**
     * The locale is passed through as an int and not stored on the Java side, so unlike the heap
     * size, IInitialize does not send it again.
     */
    public void ISetLocale( int a_nLocale )
    {
        Native.ISetLocale( a_nLocale );
    }

    /**
     * Reports the Java-side value (64 until ISetHeapSize changes it), not a value read back from
     * the native side.
     */
    public int IGetInitialHeapSize( )
    {
        return mHeapSize;
    }

    /**
     * Returns the handle the native bridge creates. The handle is neither added to InterfaceVector
     * nor made active here.
     */
    public int IInitInterfaceHandleAddress( )
    {
        return Native.IInitInterfaceHandle( );
    }

    /**
     * Only the native handle is released; any InterfaceBundle that holds this handle stays in
     * InterfaceVector.
     */
    public void deleteInterfaceHandle( int interfaceHandleAddress )
    {
        Native.IDeleteInterfaceHandle( interfaceHandleAddress );
    }

    /*
    It permit to change document
    */
    public void SetInterfaceHandleAddress( int InterfaceHandleAddress )
    {
        // Order matters here: the current handle is read from the native side before the switch,
        // so the live Ev is saved into the bundle of the document being left. Reading it after
        // ISetInterfaceHandle would return the new handle, and the old document's state would not
        // be saved. A clone is stored only when Ev differs by equals, so an unchanged state keeps
        // the object already stored.
        InterfaceBundle temp = SearchInterfaceVectorbyArg( Native.IGetInterfaceHandleValue( ) );
        if( temp != null && !Ev.equals( temp.getEv( ) ) )
            SearchInterfaceVectorbyArg( Native.IGetInterfaceHandleValue( ) ).setEv( Ev.clone( ) );

        // If the native switch returns false, nothing else changes: Ev keeps the state of the
        // document just left, which was already saved above. On success, a bundle for the new
        // handle points the native temp folder at its stored path. If that bundle's EV differs
        // from Ev, a clone of it replaces Ev, so later edits never touch the stored copy. If no
        // bundle holds the new handle, Ev stays as it was.
        if( Native.ISetInterfaceHandle( InterfaceHandleAddress ) )
        {
            temp = SearchInterfaceVectorbyArg( InterfaceHandleAddress );
            if( temp != null )
            {
                Native.setTempFolder( temp.getTempPath( ), InterfaceHandleAddress );
                if( !Ev.equals( temp.getEv( ) ) )
                    Ev = temp.getEv( ).clone( );
            }
        }
    }

    /**
     * Returns only what setNativeInterfaceHandle stored, 0 by default; it does not query the
     * native side.
     */
    public int getNativeInterfaceHandle( )
    {
        return mNativeInterfaceHandle;
    }

    public void setNativeInterfaceHandle( int Address )
    {
        mNativeInterfaceHandle = Address;
    }

    /**
     * Asks the native side for the handle it currently treats as active; SetInterfaceHandleAddress
     * uses the same value to find the document being left.
     */
    public int getJNIInterfaceHandleValue( )
    {
        return Native.IGetInterfaceHandleValue( );
    }

    /**
     * The macro calls are thin wrappers. No Java-side state records whether IMacroInit ran before
     * recording or binding.
     */
    public void IMacroInit( )
    {
        Native.IMacroInit( );
    }

    public void IMacroRelease( )
    {
        Native.IMacroRelease( );
    }

    /**
     * The macro name and file name go to native recording as given; IMacroRecording_Stop ends the
     * recording.
     */
    public void IMacroRecording_Start( String a_sMacroName, String a_sFileName )
    {
        Native.IMacroRecording_Start( a_sMacroName, a_sFileName );
    }

    public void IMacroRecording_Stop( )
    {
        Native.IMacroRecording_Stop( );
    }

    public void IMacroBindFiles( String a_sBindFileName, String a_sMacroFileName )
    {
        Native.IMacroBindFiles( a_sBindFileName, a_sMacroFileName );
    }

    /**
     * The MFile methods from here down pass their arguments to the native side unchanged and
     * return its results. Their int handles come from IOpenMFile and mean something only to the
     * native side.
     */
    public boolean ILoadMFile( String sMFileName )
    {
        return Native.ILoadMFile( sMFileName );
    }

    // returns the secret key
    public byte [] IGetSecretKey(int size)
    {
        // The requested size is passed through and the native result returned as is; nothing here
        // checks the length of the returned array.
        return Native.IGetSecretKey(size);
    }

    public void ISaveMFile( String sFileName, boolean isRemove )
    {
        // isRemove goes to the native save unchanged; the Java side keeps no record of saved
        // files.
        Native.ISaveMFile( sFileName, isRemove );
    }

    public void IReleaseMFileManager()
    {
        Native.IReleaseMFileManager();
    }

    public byte [] IGetMFileData( String sFileName )
    {
        return Native.IGetMFileData( sFileName );
    }

    public int IReadMFile( int MFileHandle, byte[] ibuffer )
    {
        // The caller's buffer is handed to the native side to fill, and the int result comes
        // straight back from it.
        return Native.IReadMFile( MFileHandle, ibuffer );
    }

    public int IWriteMFile( int MFileHandle, byte[] ibuffer, int buffer_size )
    {
        // buffer_size is passed separately from ibuffer, and nothing here checks it against
        // ibuffer.length.
        return Native.IWriteMFile( MFileHandle, ibuffer, buffer_size );
    }

    public int ISeekMFile( int MFileHandle, int _offset, int seek_type )
    {
        // seek_type and _offset are passed through without validation on the Java side.
        return Native.ISeekMFile( MFileHandle, _offset, seek_type );
    }

    public int ITellMFile( int MFileHandle )
    {
        return Native.ITellMFile( MFileHandle );
    }

    public void IRemoveMFile( String filename )
    {
        Native.IRemoveMFile( filename );
    }

    public void ITransferFromMFile( int TargetMFileHandle, int MFileHandle, int offset, int size )
    {
        // The argument order differs from ITransferToMFile: here the target handle comes first,
        // there it comes last. Mixing the two up by position still compiles.
        Native.ITransferFromMFile( TargetMFileHandle, MFileHandle, offset, size );
    }

    public void ITransferToMFile( int MFileHandle, int offset, int size, int TargetMFileHandle )
    {
        Native.ITransferToMFile( MFileHandle, offset, size, TargetMFileHandle );
    }

    public int IGetLengthMFile( int MFileHandle )
    {
        return Native.IGetLengthMFile( MFileHandle );
    }

    public void ITruncateMFile( int MFileHandle, int size )
    {
        Native.ITruncateMFile( MFileHandle, size );
    }

    public int IOpenMFile( String sMFileName, String mode )
    {
        // The returned int is the handle to pass to the read, write, seek, tell, length, truncate,
        // transfer and close calls.
        return Native.IOpenMFile( sMFileName, mode );
    }

    public void ICloseMFile( int MFileHandle )
    {
        Native.ICloseMFile( MFileHandle );
    }

    public EvListener.ViewerListener IGetDvLister( )
    {
        // The six listener getters read back what the native bridge holds, one for each of the six
        // listener arguments of ISetListener.
        return Native.GetDvListener( );
    }

    public EvListener.EditorListener IGetEvLister( )
    {
        return Native.GetEvListener( );
    }

    public EvListener.WordEditorListener IGetEvWLister( )
    {
        return Native.GetEvWListener( );
    }

    public EvListener.PptEditorListener IGetEvPLister( )
    {
        return Native.GetEvPListener( );
    }

    public EvListener.SheetEditorListener IGetEvSLister( )
    {
        return Native.GetEvSListener( );
    }

    public EvListener.PdfViewerListener IGetEvPDFLister( )
    {
        return Native.GetEvPDFListener( );
    }

    /**
     * Subclasses decide how the serial is checked and what the int result means.
     */
    abstract public int ICheckLicense( String serial );

    boolean isInit( )
    {
        // Package-private; true between OnInitComplete and OnFinalizeComplete.
        return mbInit;
    };

    void OnInitComplete( int EEV_ERROR_CODE )
    {
        // Marks the engine as initialized whatever EEV_ERROR_CODE holds, since the code is not
        // read here.
        mbInit = true;
    };

    void OnFinalizeComplete( )
    {
        mbInit = false;
    };

    void ISetEditorMode_Editor( int EV_EDITMODETYPE )
    {
        // Stores the mode on the Java side only; nothing is sent to the native bridge.
        mEditorMode = EV_EDITMODETYPE;
    };

    public void IInitialize( int a_nWidth, int a_nHeight )
    {
        // Only the stored heap size is pushed to the native side, so a size set earlier through
        // ISetHeapSize is applied again. The width and height are not read here.
        Native.ISetHeapSize( mHeapSize );
    }

    public void IClose( )
    {
        // Every listener is detached from the native bridge first: the six view and editor
        // listeners, then the print and PDF annotation listeners. Ev is cleared after that.
        // InterfaceVector and the states saved in it are left untouched.
        Native.SetListener( null, null, null, null, null, null );
        Native.SetPrintListener( null );
        Native.SetPdfAnnotListener( null );
        Ev.clear();
    }

    /**
     * Teardown is left to subclasses; OnFinalizeComplete is where mbInit returns to false.
     */
    abstract public void IFinalize( );

    public void IScreenCaptureModeOnOff( int a_bOn )
    {
    }

    /**
     * Takes the same six listener kinds that IClose clears with a single native call.
     */
    abstract public void ISetListener( EvListener.ViewerListener dvListener, EvListener.EditorListener evListener, EvListener.WordEditorListener evWListener, EvListener.PptEditorListener evPListener, EvListener.SheetEditorListener evSListener, EvListener.PdfViewerListener evPDFListener );

    public void ISetMarkingByPen( int a_nStartX, int a_nStartY, int a_nEndX, int a_nEndY )
    {
        // The start and end points go to the native side as given, with no clipping or ordering
        // here.
        Native.ISetMarkingByPen( a_nStartX, a_nStartY, a_nEndX, a_nEndY );
    }

    public EV.MEMO_CMD_DATA getMemoCmdData()
    {
        // Reads from the current Ev, so the result belongs to whichever document
        // SetInterfaceHandleAddress made active most recently.
        return Ev.getMemoCmdData();
    }

    /**
     * The two IOpen overloads take the password and temporary path in opposite orders: password
     * first here, temporary path first in the next overload. Passing strings by position to the
     * wrong overload compiles and silently swaps them. The second overload also has no print DPI
     * or fit mode parameter.
     */
    abstract public void IOpen( String filePath, int screenWidth, int screenHeight, int nPrintDPI, int nFitMode, int fNumberedSheet, int fLoadEmbedded, int a_nPrintDirection, String a_sPassword, String a_sTmpPath );

    abstract public void IOpen( String sSource, int nViewWidth, int nViewHeight, int nLoadSheet, int nLoadEmbedded, int a_nPrintDirection, String a_sTmpPath, String a_sPassword );

    abstract public void IOpenEx( String pSourceFileName, String sTargetFileName, String password );

    // This function returns the view option information.
    abstract public int IGetViewOption( );

    abstract public boolean IGetIsValidateScreenSlides( );

    /**
     * ext and newExt are separate int parameters, and sourcePath comes before the temporary path.
     */
    abstract public void INewDocument( String path, int ext, int viewWidth, int viewHeight, int docWidth, int docHeight, int newExt, String sourcePath, String a_sTmpPath );
    abstract public void ITempSaveDocument( String path );
    abstract public boolean ISetSlideShowSetting( boolean ShowSetting );
    abstract public void IReDraw( );
    abstract public int IIsContinuePageView_Editor( );
    abstract public long IGetEditStauts_Editor( );
    abstract public boolean IIsNextEffect( );
    abstract public boolean IIsSlideShow( );
    abstract public boolean IIsSlideShowing( );
    abstract public int IIsLastSlideShow( boolean isRepeat );
    abstract public void ICancel( );

    abstract public void IChangeViewMode( int viewMode, int bDispGuideLine, int bRestore, int bClip, int x1, int x2 );

    /**
     * The three path-keyed list methods are abstract. What subclasses add here decides what
     * SearchInterfaceVectorbyArg can later find by path.
     */
    abstract public boolean AddOpendFileList( String Path, String temppath );
    
    abstract public boolean CheckOpenedFileList( String Path );
    abstract public boolean DeleteOpenedFileList( String Path );
    abstract public void IChangeScreen( int width, int height, int vGap );
    abstract public void IPivotScreen( int Dx, int Dy, int vGap );

    abstract public void IScroll( int lDx, int lDy, int lVx, int lVy, int lPowerScroll );

    abstract public void IFlick( int wXVel, int wYVel );

    abstract public void IStopFlicking( );

    abstract public void IZoomInOut( int wXPos, int wYPos );
    abstract public EV.PAGE_DISPLAY_INFO[] IGetPageDisplayInfo( );

    abstract public void IHIDAction( int HID, int type, int keycode, int KeyChar, int modifiers, int EventTime );

    abstract public void INoMarginView( ); // for NoMargin View

    abstract public EV.SCREEN_INFO IGetScreenPos( );

    abstract public void IMovePage( int displayStartPage, int displayEndPage );

    abstract public void IGetPageThumbnail( int nWidth, int nHeight, int nDestPage, int nPageCount, String sTmpFile, int quality );

    /**
     * final on this parameter only stops the reference from being reassigned inside the method;
     * the RULERBAR_PAGE_INFO object it points to can still be written. The same holds for every
     * final struct parameter below.
     */
    abstract public void IGetRulerbarPgInfo( final EV.RULERBAR_PAGE_INFO scrollInfo );

    abstract public void IGetTouchInfo( final EV.TOUCH_INFO touchInfo );

    abstract public boolean IPDFGetExtBitmap( final EV.TOUCH_INFO touch_info );
    abstract public void IPDFSaveAnnot( );
    abstract public boolean IPDFUpdated( );

    abstract public void IGetTextToSpeachString( final int start_end_value );

    abstract public void ISetSavePenDraw( boolean isSavePenDraw );

    /**
     * Takes a list of image paths and a single target file name; the variant below adds memo data
     * for each image.
     */
    abstract public void IGetImgToPDF( final String[] imgList, final String targetFilename );

    abstract public void IGetImgToPDFWithMemo( final String[] imgList, final EV.MEMO_INFO[] memoInfo, final String targetFilename );

    /**
     * The match options are passed as ints rather than booleans, alongside a direction value.
     */
    abstract public void ISearchStart( String SearchWord, int rMatchCase, int rMatchWord, int rRegularExpression, int direction );
    abstract public void ISearchStop( );
    abstract public void IReplaceWrongSpell( String jsonData, String textToChange );
    abstract public void IFindWordStart( int x, int y );
    abstract public void IFindWordStop( );
    abstract public void IFindWordNext( int direction );
    abstract public void IFindWordNextByPos( int x, int y );
    /**
     * Takes both a path and a Bitmap, plus a position and an auto-size flag.
     */
    abstract public void IImageInsert( String imgPath, Bitmap bitmap, int px, int py, boolean bAutoSize );
    abstract public void IGetSlideAreaForSlideShow( final Rect dpRect );
    abstract public void ITextPlay( int touchMode, int x, int y, int screenMode );

    abstract public void IDrawExtBitmap( int x, int y, int ZoomLevel );

    abstract public void IGetPaperInfo( final EV.PAPER_INFO paperInfo );
    abstract public void ISetPaperInfo( int a_nOption, final EV.PAPER_INFO paperInfo );
    abstract public int IGetUseFontCount( );
    abstract public int IGetSystemFontCount( );
    abstract public String [ ] IGetUseFontNames( );
    abstract public String [ ] IGetSystemFontNames( );
    abstract public void ISelectAll( );
    abstract public void ISetFontAttribute( String SzFontName, int CharHeight, int CharAttr, int ForeColor, int BackColor, int FontType, int GenGothic, int GenMincho, int GenGulimChe, int GenDotum, boolean previewFlag );
    abstract public void ISetPDFAnnotationMoveable( boolean moveable );
    abstract public void ISetRefNote( int note_start_page, int footendnote );
    abstract public void ISetFontStyle( int Style );
    abstract public void ISetParaAttribute( int Align, int Indent, int BulletType, int BulletForeColor, int BulletBackColor, int BulletFontName, int BulletPosition, int BulletStart, int BulletWidth, int TapPos );
    /**
     * SetMask and ClearMask come ahead of the same attribute list that ISetParaAttribute takes,
     * followed by paraLevel and previewFlag.
     */
    abstract public void ISetParaAttributeMask( int SetMask, int ClearMask, int Align, int Indent, int BulletType, int BulletForeColor, int BulletBackColor, int BulletFontName, int BulletPosition, int BulletStart, int BulletWidth, int TapPos, int paraLevel, boolean previewFlag );
    abstract public void ISetAutoFilterButtonConfiguration( String p0Name, String p1Name );
    abstract public EV.CARET_POS IGetCaretPos( );
    abstract public int IIsItalicAttr( );
    abstract public boolean IGetHyperLinkInfo_Enable( );
    abstract public void IShowHideImage( int a_nShow );
    abstract public void ISpellCheckScreen( boolean all_show );
    abstract public int ISpellCheckWrong( String inDic, int inMode, int inSeparator, int bCapitalize, int bRestrictCompound, int bUseCAFE, int useSuggest, int bUseFrontSuggest );
    abstract public void ISetLineSpace( int a_nSpace );
    abstract public void IIndentation( int a_nTab );

    abstract public void IBulletNumbering( int a_nBulletType, int a_nBulletForColor, int a_nBulletBackColor );
    abstract public void ISetColors( int a_nBackColor_Page, int a_nFontForColor, int a_nFontBackColor );
    /**
     * excelSelectText and excelGridText are long, while every other color here is an int.
     */
    abstract public void ISetCompBackColor( int wordBack, int wordText, int wordSelect, int wordSelectText, long excelSelectText, long excelGridText, int pptBack, int pptText, int pptSelect);
    abstract public void ISetGuides( int a_nHoriValue, boolean a_bVertValue );
    abstract public void ISetFrameGroup( int a_nSelectedIndex );
    abstract public void ISetFrameDetectionArea( final EV.FRAME_DETECTION_AREA detection_area );
    abstract public String [ ] IGetSheetNameList( );
    abstract public boolean ISheetFilterIsRunning( );
    abstract public void ISheetFilter( );
    abstract public void ISheetFilterCommand( int a_nColPosition, int a_nCommandType, String a_sFilterText );
    abstract public void ISheetAutoFilterMenuListUpdate( int a_nFilterButtonIndex );
    abstract public void ISheetProtection( );
    abstract public void ISheetMerge( );
    abstract public void ISheetWrap( );
    abstract public void ISheetRecalculate( );
    abstract public void ISheetSort( int a_nAllRowColSel, int a_nTopRow, int a_bColSel, int a_bSortOrder );
    abstract public void ISheetInsertRows( int nType, int nStart, int nCount );
    abstract public void ISheetInsertColumns( int nType, int nStart, int nCount );
    /**
     * The sort key information is exchanged through a short array and a boolean result.
     */
    abstract public boolean ISheetGetSortKeyInfo( short[] nArray );

    abstract public int IGetSheetTextboxRectInfo( int [ ] nArray );

	/**
	 * The condition text is passed as a char array rather than a String.
	 */
	abstract public void ISheetEditCF( final EV.RANGE range, int mark_mode, int Condition, int MarkType, char [ ] sCondition );
    abstract public EV.SHEET_CF_INFO ISheetGetCFInfo( );
    abstract public void ISheetSetTextboxText( String a_sTextboxText, int textboxType );
    abstract public String ISheetGetTextBoxText( );
    abstract public void ISheetFixFrame( );
    abstract public void ISheetSetTextboxEditMode( int a_nTextboxType );
    abstract public void ISheetFocus( );
    abstract public void ISheetClear( int a_nPastDel );
    abstract public boolean ISheetIsWholeRows();
    abstract public boolean ISheetIsWholeCols();
    abstract public void ISheetPageBreak( );
    abstract public void ISheetSetAutoFormula( int a_nUseAutoFormula );
    abstract public void ISheetDrawFormulaRange( boolean a_bDraw, boolean a_bTransperent );
    abstract public void ISheetSetFormulaRangeColor( int[] a_nColorStart );
    abstract public void ISheetSetAlignment( int horizontal, int vertical );
    abstract public void ISheetFormat( int Type, int str_len, int chart_index, int data_col, int data_row, int series_col, int series_row, int category_col, int category_row, boolean a_bColumnAxis );
    abstract public void ISheetFunction( int a_nFunc );
    abstract public void ISheetSetRowColSize( int mode, int row_col, int set );
    abstract public void ISheetShowHideRowCol( int SetType, int FirstRowCol, int LastRowCol );
    abstract public void ISheetSetColor( int BackColor );
    abstract public void ISheetBorder( final EV.SHEET_FORMAT_INFO GUI_InputProperties );
    abstract public void ISheetInsertCell( int ShiftType, int RefType );
    abstract public void ISheetInputField( int a_nInputField );
    abstract public void ISheetEdit( int type, String szXMLString, int importLine, int nCaretPos, int scales, int device );
    abstract public boolean ISheetIsObjClicked( );
    abstract public boolean ISheetIsSameObjSelected( );
    abstract public boolean ISheetIsTextBox( );
    abstract public boolean ISheetIsClipboardData( );
    abstract public void ISheetFindReplace( String findString, String replaceString, int findType );

    // 줌기능
    abstract public void IChangeDisplay( int zoom );

    /**
     * The image DPI is passed as an int array rather than a single value.
     */
    abstract public void IExportPDF( String SPdfFileName, int a_bUseModifyState, int a_PrintImageDPI[] );

    abstract public void ISetPrint( int nTotalPage, int nPrintType, int nCopyCount, String sDirPath, int a_nFitOption );

    abstract public void ISetPrintMode( );

    abstract public void IHyperLinkEnd( );

    abstract public void ISetPageMode( int a_nPage );

    abstract public boolean IPageModified_Editor( int a_nPage );

    abstract public boolean IDocumentModified_Editor( );

    abstract public void ISetForceDocumentModified( boolean a_bModify );

    abstract public int IGetEditorMode_Editor( );

    abstract public void IHyperlinkEditor( String a_sLink, String a_sDescription );

    abstract public void IInsertString( String a_wStr, int a_nStrLen, int a_nLen1, int a_nLen2 );

    abstract public void ISetHeaderFooterOption( int nObjectId, int nOptionFlag, boolean IsHeader, boolean IsFooter );

    abstract public void ISetPageMap( int nLeft, int nTop, int nRight, int nBottom, int nHDpi, int nVDpi );
    abstract public String IGetSlideShowVideoInfo( int nSlideNum, int nMediaNum, final Rect videoRect );
    abstract public void ISetClearAllPen( );
    abstract public int ISetResetUndoData( );
    abstract public void ISetModeStatus( int a_nMode );
    abstract public void IApplyBookMark( );

    abstract public int IGetBookClipCount( final EV.BOOK_CLIP bookClip );
    abstract public void IApplyBookClip( final EV.BOOK_CLIP bookClip );
    abstract public void IDeleteBookClip( final EV.BOOK_CLIP bookClip );
    abstract public void IBookmarkEditor( int nMode, String name );
    abstract public void IBookMarkOnOff( int nMode );
    abstract public void IGetBookClipName( int nClipIndex, final EV.BOOK_CLIP bookClip );
    abstract public void ISetBorder( int PageNumber, int Sided, int Style, int Weight, int Offset, int NormalColor, int NormalR, int NormalG, int NormalB, int WrapType, int TextWrapType, boolean Bullet );
    abstract public void ISetMultiObjectAlign( int align );
    abstract public void ISetShapeProperty( int pageIndex, final EV.SHAPE_QUICK_STYLE quickStyle, final EV.SHAPE_FILL fill, final EV.SHAPE_LINE_COLOR lineColor, final EV.SHAPE_LINE_STYLE lineStyle, final EV.SHAPE_SHADOW shadow, final EV.SHAPE_REFLECTION reflection, final EV.SHAPE_GLOW glow, final EV.SHAPE_SOFTEDGE softEdge, final EV.SHAPE_3D_FORMAT format_3D, final EV.SHAPE_3D_ROTATION rotation_3D, final EV.SHAPE_PICTURE_CORRECTION pictureCorrection, final EV.SHAPE_PICTURE_COLOR pictureColor, final EV.SHAPE_ARTISTIC_EFFECT artisticEffect, final EV.SHAPE_CROPPING cropping, final EV.SHAPE_SIZE size, final EV.SHAPE_LOCATION location, final EV.SHAPE_TEXTBOX textBox );
    abstract public boolean IGetPPTChartBorder( int a_nPageNumber );
    abstract public void IRotatePage( int RotatePage, int RotateProp );
    /**
     * Starts with the same five parameters as ISetPrint, in the same order, then adds printer,
     * paper, size, correction and DPI values.
     */
    abstract public void ISetPrintEx( int nTotalPage, int nPrintType, int nCopyCount, String sDirPath, int a_nFitOption, String sPrinterName, String sPaperName, int a_nWidth, int a_nHeight, int a_nBWCorrect, int a_nPrintDPI );

    abstract public void ISetPPTChartShowHideData( boolean isShow );
    abstract public void ISetReplace( String lpMatchWord, int matchCase, int matchType, int useWildcard, String lpReplace, int replaceAll );
    abstract public String IGetEncryptedData( );
    abstract public void ISetPPTSlideGLSync( );
    abstract public void ISetPreviewTimerCB( );
    abstract public void ISetPreview( int nPage, int type, String dibPath );
    abstract public void ISetZoom( int bFitToWidth, int nPage, int bPort, int nFromX, int nFromY, int nToX, int nToY, int bUseImageInfo, int nPageIndex, int nFitRatio, int bVideo );
    abstract public void IChartStyleInfo( int nObjId, int nStyle );
    abstract public void IChartTitleInfo( int nChartObjId, int nIndex, boolean bShowLegend, boolean bReverseLegend, boolean bOverwrite, boolean bAutoText );
    /**
     * Step, interval and query values arrive as char arrays, alongside int and double arrays and a
     * separator char.
     */
    abstract public void IChartAxesInfo( int nObjId, char [ ] lpXAxisStep, char [ ] lpPrimaryTickInterval, int [ ] lpnArray, char [ ] lpFormatQueryString, double [ ] lpMinBounds, int [ ] lpOpt, char separator );
    abstract public void IChartDataLabelInfo( int nChartObjId, int nIndex, int nLabelType, int nPosition, int nFormat, int nSeparator );

    abstract public EV.GUI_SHEET_CHART_EVENT IGetChartInfo( );
    abstract public EV.GUI_SHEET_ALL_CHART_EVENT IGetAllChartInfo( );
    abstract public EV.GUI_SHEET_CHART_STYLEINFO_EVENT IGetChartStyleInfo( );
    abstract public EV.CHART_FONTDATA IGetChartFontData( );
    abstract public EV.GUI_BORDER_EVENT IGetBorderProperty( );
    abstract public EV.GUI_SHEET_CHART_TITLEINFO_EVENT IGetChartTitleInfo( );
    abstract public EV.GUI_SHEET_CHART_AXESINFO_EVENT IGetChartAxesInfo( );
    abstract public EV.GUI_SHEET_CHART_DATALABELINFO_EVENT IGetChartDataLabelInfo( );
    abstract public EV.SHAPE_EFFECT IGetShapeEffect( int nEffect/*이펙트종류*/);
    abstract public EV.SHAPE_QUICK_STYLE IGetShapeQuickStyleInfo( );
    abstract public EV.SHAPE_FILL IGetShapeFillInfo( );
    abstract public EV.SHAPE_LINE_COLOR IGetShapeLineColorInfo( );
    abstract public EV.SHAPE_LINE_STYLE IGetShapeLineStyleInfo( );
    abstract public EV.SHAPE_SHADOW IGetShapeShadowInfo( );
    abstract public EV.SHAPE_REFLECTION IGetShapeReflectionInfo( );
    abstract public EV.SHAPE_GLOW IGetShapeGlowInfo( );
    abstract public EV.SHAPE_SOFTEDGE IGetShapeSoftEdgeInfo( );
    abstract public EV.SHAPE_3D_FORMAT IGetShape3DFormatInfo( );
    abstract public EV.SHAPE_3D_ROTATION IGetShape3DRotationInfo( );
    abstract public EV.SHAPE_PICTURE_CORRECTION IGetShapePictureCorrectionInfo( );
    abstract public EV.SHAPE_PICTURE_COLOR IGetShapePictureColorInfo( );
    abstract public EV.SHAPE_ARTISTIC_EFFECT IGetShapeArtisticEffectInfo( );
    abstract public EV.SHAPE_CROPPING IGetShapeCroppingInfo( );
    abstract public EV.SHAPE_SIZE IGetShapeSizeInfo( );
    abstract public EV.SHAPE_LOCATION IGetShapeLocationInfo( );
    abstract public EV.SHAPE_TEXTBOX IGetShapeTextBoxInfo( );
    abstract public int IIsPenDataForFreeDraw( );
    abstract public void IDeletePenDataForFreeDraw( );
    abstract public void ISetSheetHyperLinkInfo( final EV.SHEET_HYPERLINK_INFO hyperlinkInfo );
    abstract public void ISetSheetScreenFirstSelection( );
    /**
     * This overload and the next differ only in the page number the second one takes.
     */
    abstract public int IIsPenDataForSlideShow( );
    abstract public int IIsPenDataForSlideShow( int nPage );
    abstract public void IDeletePenDataForSlideShow( );

    abstract public void IChartChangeDataRange( boolean bBusy );
    abstract public void IChartChangeDataRangeEnd( );
    abstract public void ICreateTable( int Row, int Col, int Width, int Height );
    abstract public void ISetTableProperty( int Row, int Col, int Width, int Height, int Align, int rowSize, boolean baseWidth );
    abstract public EV.TABLE_GUIDES IGetTableGuides( );
    abstract public void ISetTableDrawMode( );
    abstract public void ISetTableEreaseMode( );
    abstract public void ISetTableCancleMode( );
    abstract public void ISetLineShape( int line_style, int line_edge, int line_thick, int line_color );
    abstract public void IGetVideoRect( final Rect dpRect );

    abstract public void IExitPreview( );
    abstract public void IGetNextCommentText( );
    abstract public void IGetPrevCommentText( );
    abstract public String IGetCommentText( );
    abstract public void IPopupOffset( int x, int y, int w, int h, int ofs );
    abstract public boolean IGetSlideShowSetting( );

    abstract public void IEditPageRedrawBitmap( );
    abstract public int IGetCellType( );
    abstract public void ISetCellProperty( int rType, int nForegroundColor, int nBackgroundColor, int text_alignment, int num_type, boolean wrap_text );
    abstract public void ICellEdit( int text_len, int string_type );
    abstract public void ISheetDeleteCommentText( );
    abstract public void ISheetInsertCommentText( String comment );
    abstract public void IRemoveAllBookMark( );

    abstract public void ISetCroppingMode( int mode, int cost );
    abstract public void ISetFillColor( int nColor );

    abstract public EV.BULLET_TYPE IGetBulletType_Editor( );
    abstract public EV.INVALID_DRAW_INFO IGetInvalidRect_Editor( );
    abstract public int IGetCurrentSheetIndex( );
    abstract public int IGetSheetPrintTotalPage( int sheetIndex, int range, int print_option, int removed_row, int right_line, int max_col, int max_row );
    abstract public void IGetSheetInfo( final EV.SHEET_INFO sheetInfo, int sheetIndex );
    abstract public void ISheetInsertAllChart( int chartID, int chartObjIndex, final EV.RANGE range, int cellArrow, String SzXAxisRule_2, String SzXAxisRule_1, String SzTitle, int nLegend, int useAutoColorChange, boolean boldTitle, boolean italicTitle );
    abstract public void ISheetInsertChart( int chartType, final EV.RANGE range, int cellArrow, String SzXAxisRule_2, String SzXAxisRule_1, String SzTitle, int nLegend, int nStyle, boolean bBoldTitle, boolean bItalicTitle, boolean bShowLegend, int nDimension, boolean bExternData, boolean bSeriesInRows );
    /**
     * This overload takes no page, and the next one takes a page number.
     */
    abstract public EV.HeaderFooterOption IGetHeaderFooterOption( );
    abstract public EV.HeaderFooterOption IGetHeaderFooterOption( int nPage );
    abstract public void ISetHaderFooterNavigation( int pagemode );
    abstract public int IGetBWPCellStatusInfo( );

    abstract public EV.BWP_OP_INFO IGetBWPOpInfo_Editor( );
    abstract public EV.SET_PARAATT_INFO IGetParaAttInfo_Editor( );
    abstract public boolean ICanCellDelete_Editor( );
    abstract public EV.SUMMARY_DATA IGetSummaryData( );
    abstract public int IGetFontStyle( );
    abstract public void IMemo( int MemoType, String Author, int R, int G, int B, int Option, int AnchorType );
    abstract public void ISaveThumbnailAt( int nPage, int NowX, int NowY, int nWidth, int nHeight, String sFilePath, int nQuality );
    abstract public void ISetShadowStyle( int SfxItemId );
    abstract public void ISetDrawCellLineProperty( int CurrentPage, int CellListCount, int Color, int DrawMode, boolean visible );
    abstract public EV.DRAW_GRADIENTCOLOR_INFO IGetGradientDrawColorInfo( final EV.DRAW_GRADIENTCOLOR_INFO info );
    abstract public String IGetMarkString( );
    abstract public String IGetBookmarkInfo_Editor( int index );
    abstract public int IGetCellMarkRectInfo( short [ ] pointList, int nMaxCount );
    abstract public int IGetTextMarkRectInfo( short [ ] pointList, int float_string_mark );
    abstract public String IGetTouchString( int TouchInfoX, int TouchInfoY );
    abstract public EV.DRAW_CELLLINE IGetDrawCellLine_Editor( );
    abstract public int IGetTextWrapType( );
    abstract public void ISetTextWrapType( int TextWrapType );
    abstract public EV.CELL_PROPERTY IGetCellProperty_Editor( );
    abstract public boolean ICheckVideoObjInGroupShape( );
    abstract public void ISetObjectAttribute( int bRotateAngle, int bHMirror, int bVMirror, int bAspectRatio, int xPos, int yPos, int xSize, int ySize, int postProc, int bookmark, boolean bLocalOnly );

    abstract public void ISetWebMode( );

    abstract public int IGetDocType( );
    abstract public boolean IHasPDFText( );
    abstract public boolean IHasDocComments( );
    abstract public boolean IIsPDFSaveAble( );
    abstract public void IRemoveBookMark( String BookMark );
    abstract public boolean IGetCurrentTableMaxRowColInfo_Editor( int [ ] table_size );

    abstract public void IRedoUndo( int i );

    abstract public int IGetCompatibilityModeVersion( );

    abstract public EV.BWP_GRAP_ATTR_INFO IGetBWPGrapAttrInfo_Editor( );

    abstract public void ISetShapeStyle( int id );
    abstract public void ISetShapeStyleNum( int num );
    abstract public void ISetSummaryData( int param_level, String pNativeCategory, String pNativeKeyword, String pNativeComment );
    abstract public void ISetImageEffect( int EffectType, int AdjustParam_1, int AdjustParam_2, int AdjustParam_3, int AdjustParam_4, int AdjustParam_5 , boolean AdjustUngroup );
    abstract public void IPDFMapRectToView( int w, int h, int dp_x, int dp_y, int dp_w, int dp_h, final int mdpSrcRect[] );
    abstract public void IPDFMapRectToViewEX( int page, final int dpSrcRect[] );

    abstract public boolean ISetPDFBgColor( int nColor );
    /**
     * This overload and the next differ only in the save format the second one takes.
     */
    abstract public void ISaveDocument( String sDestPath );
    abstract public void ISaveDocument( String sDestPath, int nSaveFormat );
    abstract public void ICreatePDFStickyNote( int nX, int nY );
    abstract public void ICreatePDFAnnotation( int nAnnotationType );
    /**
     * PDF object and bookmark item handles are passed as long values, unlike the int handles used
     * elsewhere.
     */
    abstract public int IGetPDFBookmarkCount( long pdf_pObj );
    /**
     * lpArray is supplied by the caller together with nSize; nothing here checks that the array
     * holds nSize entries.
     */
    abstract public void IGetPDFBookmarkList( long pObj, int nSize, final EV.PDF_BOOKMARK_LIST_ITEM[] lpArray );
    abstract public void IGotoPDFBookmark( long Item );
    abstract public void IChartFontInfo( String szFontInfo, float fWeightVal );
    /**
     * Takes the first four parameters of ISetPrint, without the fit option.
     */
    abstract public void IPrint( int nTotalPage, int nPrintType, int nCopyCount, String sDirPath );

    abstract public void ISetTemplateShape( int pageIndex, int templateType );

    abstract public boolean IIsComplexColumn( );
    abstract public void IGetPDFAnnotationListItem( int nIndex, final EV.PDF_ANNOT_ITEM AnnotItem );
    abstract public void IGetPDFAnnotationCount( );
    abstract public void IRemovePDFAnnotation( int nIndex );
    abstract public void IRemoveAllPDFAnnotation( );
    abstract public void IModifyPDFAnnotation( int nIndex, String szString, int nProperty );
    abstract public void IGotoAnnotation( int nIndex, int answer_el, int nType, int nAnnotIndex, float nLeft, float nTop, float nRight, float nBottom, boolean nOption );
    abstract public String IGetPDFAuthor( );
    abstract public String IGetPDFTitle( );
    abstract public boolean IGetPDFProtectStatusInfo( );

    abstract public int IGetObjectCount( );
    abstract public int IGetObjectType( int nSlideNum, int nObjectNum );
    abstract public void IGetMultiSelectPointInfo( int nObjectNum, int [ ] arInfo );
    abstract public void IShapeInsertEx( int shape_type, int AX, int AY, int width, int height, int par, int shape_style_id );
    abstract public void IEditDocument( int nAction, int nPageNum, String szData );

    /**
     * Subclasses receive the Android Context here.
     */
    abstract public void ISetAppInfo( Context context );
    abstract public void IInputChar( int ch );
    abstract public void ICharInput( );

    abstract public void IInsertShape( int shapeType );
    abstract public void ISetFindModeChange( int mode );

    abstract public void ISetMultiSelect( int isRight );
    abstract public void IHyperLink( int nPage, int nIndex, int nType );
    abstract public int IsInsertBookmark_Editor( );

    abstract public void IGetChartThumbnail( int nWidth, int nHeight, int nPage );

    /**
     * IClose does not go through this method; it resets the annotation listener on the native
     * bridge directly.
     */
    abstract public void ISetPdfAnnotListener( EvListener.PdfAnnotListener Listener );
    abstract public boolean IIsWaitingFlag( );
    abstract public boolean IIsWaitingStatus( );
    abstract public void IThreadSuspend( int i );

    abstract public EV.DUALVIEW_POS IGetDualViewPosForSlideShow(int slide, int page);

    public void ISetTdeskFlag( boolean bSupportOnlyGotoPage, boolean bUseTdeskUI, boolean bHorizontalFlickMovePage, boolean bTxtEachPageMode )
    {
        // The four flags go straight to the native side and are not stored in this class.
        Native.ISetTdeskFlag( bSupportOnlyGotoPage, bUseTdeskUI, bHorizontalFlickMovePage, bTxtEachPageMode );
    }

    abstract public int IsStartOfSentence_Editor( );

    abstract public void IAnnotationShow( boolean bShow );
    abstract public void ICanExtendSortRange( );
    abstract public void ICaretMark( int type, int option );
    abstract public void ICaretMove( int direction, int shiftState );
    abstract public void ICaretShow( int show );
    abstract public void ICellEqualWidthHeight( int type );
    abstract public void ICellInsertDelete( int type, int option );
    abstract public void ICellMergeSeparate( int type, int row, int col );
    abstract public void IChangeCase( int caseType );
    abstract public void ICharInsert( int type, int ch, int option );
    abstract public void IClearFrameSet( );
    abstract public EV.SLIDE_ANIMATION_INFO IGetAnimationInfo( int nIndex );
    abstract public int IGetApplyCellCount( );
    abstract public int IGetBWPChartStyle( );
    abstract public int IGetBWPProtectStatusInfo( );
    abstract public EV.BWP_SPLITCELL_MAXNUM IGetBWPSplitCellMaxNum_Editor( );
    abstract public int IGetBookmarkCount_Editor( );
    abstract public EV.BOOKMARK_LABEL IGetBookmarkLabel( int nIndex );
    abstract public EV.BWP_CHART IGetBwpChart( );
    abstract public String IGetCaretAfterString( int length );
    abstract public String IGetCaretBeforeString( int length );
    abstract public EV.CARET_INFO IGetCaretInfo_Editor( );
    abstract public EV.SHEET_CELL_INFO IGetCellInfo( );
    abstract public int IGetChartEffect( );
    abstract public int IGetColumn( );
    abstract public EV.CONFIG_INFO IGetConfig( );
    abstract public int IGetEditorMode( );
    abstract public EV.FONT_INFO IGetFontAttInfo_Editor( );
    abstract public EV.SHEET_FORMAT_INFO IGetFormatInfo( );
    abstract public EV.FRAME_DETECTION_AREA IGetFrameDetectionArea( );
    abstract public EV.GUIDES_INFO IGetGuides( );
    abstract public EV.HYPERLINK_INFO IGetHyperLinkInfoEx( int x, int y );
    abstract public EV.HYPERLINK_INFO IGetHyperLinkInfo_Editor( );
    abstract public int IGetInfraPenDrawMode( );
    abstract public boolean IGetIsSlideHide( int nPage );
    abstract public int IGetLineSpaceUnitChange( int i );
    abstract public void IGetMasterSlideImage( int nWidth, int nHeight );
    abstract public void IGetPageToBitmap( int nPage, int nWidth, int nHeight );
    abstract public EV.PROPERTIES IGetProperties( );
    abstract public void IGetRulerbarImage( int nWidth, int nHeight );
    abstract public EV.SCROLLINFO_EDITOR IGetScrollInfo_Editor( );
    abstract public EV.SECTION_INFO IGetSectionInfo( );
    /**
     * This overload takes an index; the one above takes none.
     */
    abstract public EV.SECTION_INFO IGetSectionInfo( int nIndex );
    abstract public String IGetSeparateMarkString_Editor( );
    abstract public int IGetShapeStyleNum( );
    abstract public int IGetSheetCount( );
    abstract public EV.SHEET_HYPERLINK_INFO IGetSheetHyperLinkInfo( );
    abstract public int IGetSlideAnimationList_Count( );
    abstract public int IGetSlideBackgroundColor( int nPage );
    abstract public int IGetSlideLayout( int nPage );
    abstract public String IGetSlideNoteString_Editor( int nPage );
    abstract public EV.SLIDE_TRANSITION_INFO IGetSlideShowEffect( int nPage );
    abstract public int IGetSlideShowPlay( int nPage, int nOption );
    abstract public int IGetSortRange( final EV.RANGE range, int nOption );
    abstract public int IGetTableMode( );
    abstract public EV.TABLE_STYLE_INFO IGetTableStyleInfo( );
    abstract public int IGetTopRedoDataInfo( );
    abstract public int IGetTopUndoDataInfo( );
    abstract public void IGetTouchInfoEX( final EV.TOUCH_INFO touchInfo );
    abstract public String IGetVideoPath( );
    abstract public String IGetWrongSpell( int x, int y );
    abstract public boolean IHasPDFAnnots( );
    abstract public void IInfraPenAllErase( );
    abstract public void IInsertShapeStyle( int shapeType, int styleId );
    abstract public void IInsertTextBox( boolean bVertical );
    abstract public boolean IIsNoneEffect( int nPage, int nType );
    abstract public boolean IIsSupportFocusTextToSpeach( );
    /**
     * getMemoCmdData returns an EV.MEMO_CMD_DATA from the live Ev, the same type this method
     * accepts.
     */
    abstract public boolean IMemoCommand( int nCommand, final EV.MEMO_CMD_DATA cmdData );
    abstract public void IParagraphAlign( int align );
    abstract public void IRotateFrame( int angle );
    abstract public void ISaveBookMark( );
    abstract public void IScrollAndFitToWidth( int x, int y, int nOption );
    abstract public void ISellectAll( );
    abstract public void ISetAnimationDelete( int nIndex );
    abstract public void ISetAnimationMove( int nFrom, int nTo );
    abstract public int ISetBookClip( final EV.BOOK_CLIP bookClip );
    abstract public void ISetBookmarkLabel( final EV.BOOKMARK_LABEL bookmarkLabel, int nIndex );
    abstract public void ISetBwpChart( int nChartType, int nStyle, String [ ] seriesNames, String [ ] categoryNames, String [ ] values, int nRowCount, int nColCount, int nLegend, String sTitle, String sXAxisTitle, String sYAxisTitle, int nBorder, int nEffect, int nDimension, int nDirection );
    abstract public void ISetChartEffect( int nEffect );
    abstract public void ISetChartStyle( int nStyle );
    abstract public void ISetColumn( int nColumnCount, int nSpacing );
    abstract public void ISetFormCopyPaste( int nMode );
    abstract public void ISetHaderFooterAction( int nAction, int nType, int nOption );
    abstract public void ISetInfraPenDrawMode( int nMode );
    abstract public void ISetInfraPenShow( boolean bShow );
    abstract public void ISetMemoView( int nMode, int nWidth, int nHeight );
    abstract public void ISetObjDelete( );
    abstract public void ISetObjPos( int nPosition );
    abstract public void ISetObjResize( int nWidth, int nHeight );
    abstract public void ISetObjTextEdit( );
    abstract public void ISetPPTChartBorder( int a_nPageNumber, boolean bBorder );
    abstract public void ISetPPTChartEffect( int nEffect );
    abstract public void ISetPPTChartRowColChange( );
    abstract public void ISetPenColor( int nColor );
    abstract public void ISetPenMode( int nMode, boolean bDraw );
    /**
     * Four parallel arrays of x, y, time and pressure values are passed with a count; nothing here
     * checks that the arrays hold count entries.
     */
    abstract public void ISetPenPosition( int [ ] xs, int [ ] ys, int [ ] times, int [ ] pressures, int count );
    abstract public void ISetPenSize( int nSize );
    abstract public void ISetPenTransparency( int nTransparency );
    abstract public void ISetPrintListener( EvListener.PrintListener Listener );
    abstract public void ISetProperties( final EV.PROPERTIES properties );
    abstract public void ISetScreenMode( int nMode );
    abstract public void ISetShapeEffect( int nEffectType, int nPreset, int nColor, int nTransparency, int nSize, int nBlur, int nAngle, int nDistance, int nDirection, int nOption, boolean bPreview );
    abstract public void ISetSlideAnimation( int nPage, int nIndex, int nEffectType, int nEffect, int nDirection, int nSpeed, int nTrigger, int nDelay );
    abstract public void ISetSlideAnimationAdd( int nPage, int nIndex, int nEffectType, int nEffect, int nDirection, int nSpeed, int nTrigger, int nDelay );
    abstract public void ISetSlideBackgroundColor( int nPage, int nColor );
    abstract public void ISetSlideHide( int nPage, boolean bHide );
    abstract public void ISetSlideLayout( int nPage, int nLayout );
    abstract public void ISetSlideShowEffect( int nPage, int nEffectType, int nEffect, int nDirection, int nSpeed, int nDuration, int bApplyAll );
    abstract public void ISetSortRange( final EV.RANGE range );
    abstract public void ISetTableStyleInfo( int nStyleId, int nColor, int nOption );
    abstract public void ISetViewMode( int nMode );
    abstract public void ISlideAddMove( int nType, int nFrom, int nTo );
    abstract public void ISlideCopy( int nPage );
    abstract public void ISlideCut( int nPage );
    abstract public void ISlideManage( int nType, int nPage, int nOption );
    abstract public void ISlideNote( int nType, int nPage, int nOption );
    abstract public void ISlideNoteInput( int nPage, String sNote, int nLength );
    abstract public void ISlideObjInsert( int nType, int x, int y );
    abstract public void ISlideObjStart( int nType, int x, int y );
    abstract public void ISlideObjStartEx( int nType, int nColor, float fSize, int nOption, boolean bPreview );
    abstract public void ISlidePaste( int nPage );
    /**
     * This overload and the next differ only in the bPreview flag the second one takes.
     */
    abstract public void ISlideShow( int nStartPage, int nWidth, int nHeight, int nMode, int nEffect, boolean bRepeat );
    abstract public void ISlideShow( int nStartPage, int nWidth, int nHeight, int nMode, int nEffect, boolean bRepeat, boolean bPreview );
    abstract public void ISlideShowContinue( );
    abstract public boolean ISlideShowIsRunning( );
    /**
     * Four ISlideShowPlay overloads start here, adding size and repeat arguments in different
     * combinations.
     */
    abstract public void ISlideShowPlay( int nPlayType );
    abstract public void ISlideShowPlay( int nPlayType, int nWidth, int nHeight );
    abstract public void ISlideShowPlay( int nPlayType, int nWidth, int nHeight, boolean bRepeat );
    abstract public void ISlideShowPlay( int nPlayType, boolean bRepeat );
    abstract public void IStopSlideEffect( );
    abstract public void IThumbnail( int nPage, int nWidth, int nHeight, int nStartPage, int nEndPage );
    abstract public void IVideoInsert( String videoPath, Bitmap bitmap, int px, int py, boolean bAutoSize, String thumbnailPath, boolean bLink );
    abstract public boolean IsLassoViewMode_Editor( );
    abstract public boolean IsPenDrawFrameShow( );
    abstract public int IsWebMode( );

    /**
     * Callback carrying a single int zoom value; listeners are registered through
     * setOnZoomChangeListener, which subclasses implement.
     */
    public interface OnZoomChangeListener {
        void onZoomChanged( int zoom );
    }

    public abstract void setOnZoomChangeListener( OnZoomChangeListener listener );

    /**
     * Package-private abstract timer hooks, so only classes in this package can implement or call
     * them.
     */
    abstract void OnTimerStart( );
    abstract void OnTimerStop( );
}
