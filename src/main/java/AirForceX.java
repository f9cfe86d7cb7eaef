import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * This version uses RMS to store the scores ready to be reloaded when you next play.
 *
 *
 **/


public class AirForceX extends MIDlet implements CommandListener {

    private Display display;
    private Form fmMain;
    Image im;
    private Command cmExit;
    private Command cmStart;
    private Command cmBack;
    private AFAnimationCanvas canvas;


    /****score RMS*/
     private RecordStore AF_rs=null; //def. RecordStore with the HighScore

    //def. RecordStore name
    static final String REC_STORE = "AirForceXScores";


    private int[] scoreArray; // def. array[3] stores the data from the RMS

    private int[] TheScore;

    private int bestScore;
    private int lastScore;
    private int presentScore;
    private int latestScore;

    private Alert alAlert;


    private boolean storeExists=true;
    int gameCounter=0;




    public AirForceX() { 
   
  	display = Display.getDisplay(this);

       canvas=new AFAnimationCanvas(this);


       fmMain = new Form("AirForceX "); //Title for the MIDlet 

       cmStart = new Command("Start", Command.SCREEN, 1); 
       cmExit = new Command("Exit", Command.EXIT, 1); 
      
      try{


      
     im=Image.createImage("/smallLogo2.png");

      fmMain.append(new ImageItem(null,im,Item.LAYOUT_CENTER,null));


}       
catch(Exception e){System.out.println("error with image load: "+e);
}


       fmMain.append("\nAir ForceX.\nCopyright Northwind Studio 2003.\n**Instructions**\n4-Left\n6-Right\n2-Up\n8-Down\n5-Fire\n");
      



       fmMain.addCommand(cmStart);
       fmMain.addCommand(cmExit);
       fmMain.setCommandListener(this);


       /***score Array*/
	scoreArray=new int[3];
       TheScore=new int [3];  
 

     


	}//end constrictor;


       
	public void startApp() {
		display.setCurrent(fmMain);
	}


       public void CloseApp(){
            display.setCurrent(fmMain);

        }
	
	public void pauseApp() {
	}

	
    	public void destroyApp(boolean unconditional) {
	
	
	}

	
	

public void commandAction(Command c, Displayable s) { 
  if (c == cmExit) { 
			destroyApp(false); 
			notifyDestroyed(); 

           }


else if (c == cmStart){
               display.setCurrent(canvas);
   	       canvas.repaint(); 

              openRecStore(); //Open the record store;

	 	// On first start the store is missing, so it is created and seeded with 1 in each record.
	 	if(storeExists==false){

			//execute the first time, we write 1 into each of the three records.
 			for(int i=0; i<3; i++)
			TheScore[i]=1;

			openRecStoreCreate();
			writeFirstData(TheScore);
		
			closeRecStore();


			}

		else {//store exist
	  
                         closeRecStore();}
                 
			



		
                if(gameCounter==0){
                    // Index 1 goes first so index 0 still points to the logo image when it is
                    // deleted.
                    fmMain.delete(1);

                    fmMain.delete(0);

                    fmMain.append("www.mobile-fun.example presents Air ForceX. Copyright Northwind Studio 2003");
                    im=null;}

               gameCounter++;
               // The canvas is restarted only from the second start on.
               if(gameCounter>1){
                   canvas.reStartSA();
                   canvas.showNotify();}

 }
          }//end commandAction  


             public void displayScore(){

		alAlert= new Alert("Score","\nScore:\n"+latestScore+"\nLast Score:\n"+lastScore+"\nBest Score\n"+TheScore[2],null,null);
		alAlert.setTimeout(Alert.FOREVER);

		// After the alert is dismissed, fmMain is shown.
		display.setCurrent(alAlert,fmMain);


	}

	public void openRecStoreCreate(){

		try{
		AF_rs=RecordStore.openRecordStore(REC_STORE,true);
		storeExists=true;}
		catch(Exception e){storeExists=false; System.out.println(" there is an error in openRecStoreCreate:  "+e);} //open Rms, creating it if needed
	
 	 } //end openRecStoreCreate


	public void writeFirstData(int[] p){
		try{


 			ByteArrayOutputStream baos=new ByteArrayOutputStream();
	  		DataOutputStream dos= new DataOutputStream(baos);

	  		for(int i=0; i<p.length; i++)
	   			{	
				dos.writeInt(p[i]);
				dos.flush();
	                	byte[]data=baos.toByteArray();
				//append the int as a new record
				AF_rs.addRecord(data,0,data.length);
			        baos.reset();}
	    		baos.close();
	    		dos.close();

					} //end try
	
		catch(Exception e){System.out.println(" there is an error in write streams1:  "+e);}



	}//end Write first.

 
	

	public void setLatestScore(int score){

		latestScore=score; //score form from AFAnimationCanvas
	}
 

	public void RMSScore(){

		openRecStore();//open Rms

		// Read before calculating, since calculateScore compares against the stored best;
		// lastScore keeps the previous game's value for the alert.
		readStream();

		calculateScore();

		writeScores(); 

		closeRecStore();

		displayScore(); 
      } //end RMSScore


	public void openRecStore(){

		try{
		AF_rs=RecordStore.openRecordStore(REC_STORE,false);
	}catch(Exception e){storeExists=false;} //open Rms - no create if no store.
}

	public void closeRecStore(){

		try{
		AF_rs.closeRecordStore();
	}catch(Exception e){ System.out.println(" there is an error closing  the RMS:  "+e);}
	}


	public void writeScores(){

		TheScore[0]=latestScore; //latest score








	}



	public void writeStream(int[] p){
		try{


 			ByteArrayOutputStream baos=new ByteArrayOutputStream();
	  		DataOutputStream dos= new DataOutputStream(baos);

	  		for(int i=0; i<p.length; i++)
	   			{	//record IDs start at 1, not 0
				dos.writeInt(p[i]);
				dos.flush();
	                	byte[]data=baos.toByteArray();
				//overwrite record i+1 with the int
				AF_rs.setRecord(i+1,data,0,data.length);
			        // Reset so each record holds only this int's 4 bytes, not the ones written
			        // before it.
			        baos.reset();}
	    		baos.close();
	    		dos.close();

					} //end try
	
		catch(Exception e){System.out.println(" there is an error in write streams:  "+e);}
	}//end Wrire Stream.

	public void readStream(){
	try{
		byte[] data=new byte[50];

                
		ByteArrayInputStream bais=new ByteArrayInputStream(data);

       		DataInputStream dis= new DataInputStream(bais);

         		// Record IDs run 1 to getNumRecords(); a fourth record would overflow scoreArray
         		// and end the read in the catch.
         		for(int i=1; i<=AF_rs.getNumRecords(); i++)

			
               			{ 	//copies the record into data, which dis reads from
					// getRecord overwrites the shared buffer, and bais.reset() rewinds to offset
					// 0, so each readInt takes the 4 bytes of the current record.
					AF_rs.getRecord(i,data,0);
					scoreArray[i-1]=dis.readInt();
					bais.reset();}
       		// Record 1 is the latest score, record 2 the last score and record 3 the best, in the
       		// order writeFirstData added them.
       		presentScore=scoreArray[0];
      		lastScore=scoreArray[1];
		bestScore=scoreArray[2];
       		


       		bais.close();
       		dis.close();
      		 	} //end try


     		catch(Exception e){System.out.println(" there is an error in read streams1:  "+e);}

	}

public void calculateScore(){

presentScore=latestScore;
TheScore[0]=latestScore;
TheScore[1]=latestScore;

// Best is the maximum: with bestScore 40, latestScore 55 stores {55,55,55},
// latestScore 30 stores {30,30,40}.
if(latestScore>bestScore){TheScore[2]=latestScore;}
else {TheScore[2]=bestScore;}

writeStream(TheScore);
                                     

}//end Calculate



} // end AirForceX
