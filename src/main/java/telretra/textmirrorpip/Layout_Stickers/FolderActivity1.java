package telretra.textmirrorpip.Layout_Stickers;

/**
 * The shape that the shape picker hands back to the letter editor (request code 561).
 */
public class FolderActivity1 {

    public static int selectedPosition;
}
