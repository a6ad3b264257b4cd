package app.library;

/** A library's name and version, as a component provides it. */
public record LibraryInfo(String name, String version) {}
