package de.torvivex.horoskop;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uses a prebuilt SQLite file from the assets, one per localization, copied into DB_PATH on first
 * use.
 */
public class DataBaseHelper extends SQLiteOpenHelper{

    private String DB_PATH;
    private String DB_NAME;
    private String DB_FILENAME;
    private String LOCALIZATION;
    private String FALLBACK;
    
    private SQLiteDatabase myDataBase; 

    private final Context myContext;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public DataBaseHelper(Context context, String DB_PATH, String DB_NAME, String LOCALIZATION, String FALLBACK, boolean forcenew) {

    	// The helper's own file name is always the localized one, e.g. "stars" and "en" give
    	// "stars_en.db", even if DB_FILENAME later falls back.
    	super(context, DB_NAME+"_"+LOCALIZATION+".db", null, 1);
        myContext = context;
        
        // vars
        this.DB_PATH=DB_PATH;
        this.DB_NAME=DB_NAME;
        this.LOCALIZATION=LOCALIZATION;
        // Must be set before localizeDatabase, which checks it against the assets and may replace
        // it.
        DB_FILENAME = this.DB_NAME+"_"+this.LOCALIZATION+".db";
        this.FALLBACK=FALLBACK;
        
        // check and correct
        localizeDatabase();
        
        try {
        	// Runs after localizeDatabase so the resolved file is copied. close releases the
        	// helper's handles; queries need openDataBase.
        	createDataBase( forcenew);
			close();
		} catch (IOException e) {
			Toast.makeText( myContext, "Cannot access Database", Toast.LENGTH_LONG);
		}
		catch (Resources.NotFoundException e) {
			Toast.makeText( myContext, "Database not found", Toast.LENGTH_LONG);
		}	
    }	

    //check whether localized database is there and adjust DB_FILENAME if not
    private void localizeDatabase()
    {
    	Boolean DatabaseIsThere = false;
    	try
    	{
            String[] assetlist = myContext.getResources().getAssets().list("");
            for ( int i=0 ; i<assetlist.length ; i++)
            {
            	// contains, not equals: any asset whose name includes DB_FILENAME counts as a
            	// match.
            	if ( assetlist[i].contains( DB_FILENAME))
            	{
            		DatabaseIsThere = true;
            		break;
            	}
            }
    	}
        catch ( IOException e) { e.printStackTrace(); }
    	
        // Also taken when listing the assets failed. FALLBACK "en" gives DB_NAME + "_en.db".
        if ( DatabaseIsThere == false)
        	DB_FILENAME=DB_NAME+"_"+FALLBACK+".db";
    }
    
    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void createDataBase(boolean forcenew) throws IOException{

    	// Existence is judged by opening DB_PATH + DB_FILENAME read-only.
    	boolean dbExist = checkDataBase();

    	if(dbExist){
    		//database already exists - only recopy it when forced
    		if ( forcenew)
    		{
    			// Opening through the helper first creates its database file and folder, so the
    			// copy has a target path.
    			this.getReadableDatabase().close();
    	
    			try {
    						
    				copyDataBase();
    	 
    			} catch (IOException e) {
    	 
    				throw new Error("Error copying database");
    	
    			}
    		}
    	}else{
    		//By calling this method and empty database will be created into the default system path
               //of your application so we are gonna be able to overwrite that database with our database.
        	this.getReadableDatabase().close();
 
        	try {
 
    			copyDataBase();
 
    		} catch (IOException e) {
 
        		throw new Error("Error copying database");
 
        	}
    	}
 
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){
 
    	SQLiteDatabase checkDB = null;
 
    	try{
    		String myPath = DB_PATH + DB_FILENAME;
    		checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
 
    	}catch(SQLiteException e){
 
    		//database does't exist yet.
 
    	}
 
    	if(checkDB != null){
 
    		checkDB.close();
 
    	}
 
    	// True only if the open succeeded. The handle is closed again before returning.
    	return checkDB != null ? true : false;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    private void copyDataBase() throws IOException{
 
    	//Open your local db as the input stream
    	InputStream myInput = myContext.getAssets().open(DB_FILENAME);
    	OutputStream myOutput = null;
    	try {
 
    		// Path to the just created empty db
    		String outFileName = DB_PATH + DB_FILENAME;
 
    		//Open the empty db as the output stream
    		myOutput = new FileOutputStream(outFileName);
 
    		//transfer bytes from the inputfile to the outputfile
    		byte[] buffer = new byte[1024];
    		int length;
    		// read returns -1 at end of stream. Copies in chunks of up to 1024 bytes.
    		while ((length = myInput.read(buffer))>0){
    			myOutput.write(buffer, 0, length);
    		}
    		myOutput.flush();
    	} finally {
    		//Close the streams
    		if (myOutput != null) myOutput.close();
    		myInput.close();
    	}
 
    }

    /**
     * Must run before getInfoText, which queries myDataBase.
     */
    public void openDataBase() throws SQLException{
 
        //Open the database
        String myPath = DB_PATH + DB_FILENAME;
    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
 
    }
 
    @Override
	public synchronized void close() {
 
    	    // myDataBase stays null until openDataBase has run.
    	    if(myDataBase != null)
    		    myDataBase.close();
 
    	    super.close();
 
	}

	/**
	 * Left empty because the schema and data come from the copied asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

        
	// additional stuff
	
	// getter
	public String getInfoText( int minjob, int minlove, int minhealth)
	{
        // The table is named DB_NAME, not the file name. A row matches only if all three stored
        // minimums are at least the given values.
        String cmd = "SELECT text FROM "+DB_NAME+" WHERE job_min>="+minjob+" AND love_min>="+minlove+" AND health_min>="+minhealth;

		// without a matching row the query itself is returned
		String cTxt=cmd;

        // retrieve the actual information text
		Cursor myCursor = myDataBase.rawQuery( cmd, null);
		// Only the first matching row is used. Without ORDER BY, which row comes first is not
		// defined.
		if ( myCursor.moveToFirst())
			cTxt = myCursor.getString(0);
		
		myCursor.close();
		
        return cTxt;
	}
        
}
