package main.core;

/**
 * The program's model, handed to its windows. The chat window keeps it and asks nothing of it.
 */
public class OWModel {
}
