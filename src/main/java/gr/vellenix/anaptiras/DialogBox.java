package gr.vellenix.anaptiras;

public class DialogBox {
}
