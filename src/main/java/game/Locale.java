/*
 * Maps English-like lookup keys to French display strings for the game's status lines, help and
 * pause messages, tooltips, loading progress, crash notices, intro and end credits. A static
 * initializer fills one shared Hashtable once, when the class is initialized, and the JVM finishes
 * it before any call to get can run, so callers need no setup step. get does an exact,
 * case-sensitive match on the key. When nothing matches, it prints the missing key to standard
 * output and returns an empty string instead of null. Several values end in a space, colon or
 * newline, so text placed after them stays separated.
 */
package game;

import java.util.Hashtable;

public class Locale {
    
    /**
     * The single table shared by every caller, filled only by the static block below. It uses a
     * raw type, so get must cast each value back to String. Hashtable methods are synchronized, so
     * concurrent lookups after initialization do not corrupt it.
     */
    private static Hashtable text = new Hashtable();
    
    static {
       // The order of these puts only matters if a key appears twice, because a later put replaces
       // the earlier value. Keys that differ only in letter case are separate entries.
       text.put("password for",                                        "Mot de passe pour ");
       text.put("click to start",                                      "Cliquez pour commencer !");
       text.put("loading",                                             "Chargement");
       text.put("please wait",                                         "Merci de patienter...");
       // The value ends in "Vies : " with a trailing space, so a life count written right after it
       // reads as a label and value.
       text.put("get ready",                                           "Vous êtes prêts ! Vies : ");
       
       // All these literals are joined into one compile-time constant. Each \n starts a new line.
       // A line holding only a space (" \n") shows as a blank line that separates the paragraphs.
       text.put("game crashed but we have rescue game",               "Ne paniquez pas ! \n \nLe système de jeu a détecté une fatale erreur,  " +
                                                                      "\nmais une sauvegarde a été enregistrée sur votre ordinateur.  " +
                                                                      "\nPour continuer votre partie, vous avez deux options : \n " +
                                                                      "\n* Redémarrez votre navigateur et rechargez le jeu.  \n  " +
                                                                      "Pour redémarrez le navigateur, n'oubliez de fermer  \n  " +
                                                                      "TOUTES les fenêtres. Ceci fonctionne dans 60% des cas.  \n " +
                                                                      "\n..ou.. \n \n* Redémarrez uniquement votre browser et démarrez le jeu.  \n  " +
                                                                      "Ceci fonctionne dans 90% des cas.  \n \nQuand le jeu est à nouveau en marche, cliquez simplement sur  " +
                                                                      "\nle bouton de Sauvegarde. Le jeu devrait automatiquement  " +
                                                                      "\ncharger la sauvegarde de votre partie. ");
       // This is the message for a crash with no saved game. It pairs with the key above, which
       // covers a crash where a save was written. Only the key string tells the two apart.
       text.put("game crashed we have no rescue game",                "Oh-non ! \n \nLe système de jeu a détecté une erreur fatale  " +
                                                                      "\net il n'a PAS été capable d'enregistrer une sauvegarde.  " +
                                                                      "\nCeci doit être du à un problème de réseau.  \nNous sommes désolés, " +
                                                                      "mais vous devez redémarrer  \nvotre navigateur maintenant.");
	   
       // This value ends with a colon and a newline. Any error text placed after it therefore
       // starts on a fresh line.
       text.put("game crashed suffix part 1",                          "Vous pouvez également régler le problème  \nde tir sur la homepage.  \n " +
                                                                       "\nLe jeu s'est stoppé à cause de l'erreur suivante :  \n" );
	   
       // The second suffix ends with its own newline, so text joined after it also starts on a new
       // line.
       text.put("game crashed suffix part 2",                          "Nous sommes désolés, mais beaucoup de ces problèmes  " + 
                                                                       "\nsont en dehors de notre contrôle. Notre jeu est complexe  " +
                                                                       "\net il pousse votre navigateur dans ses limites.  " +
                                                                       "\nBeaucoup de ces problèmes sont dus à des erreurs ou  " +
                                                                       "\ndes bugs du navigateurs.  \n" );
	   
       text.put("saving highscore",                                    "High score en cours de sauvegarde...");
       text.put("done",                                                "Fait.");
       
       text.put("loading robobombo",                                   "Chargement de ROBOBOMBO...");
       text.put("autofire",                                            "tir automatique ");
       text.put("speed",                                               "VITESSE");
       text.put("forward fire",                                        "TIRER PLUS LOIN");
       text.put("diagonal fire",                                       "TIR EN DIAGONALE");
       text.put("railgun",                                             "RAILGUN");
       text.put("missiles",                                            "MISSILES");
       text.put("laser shock",                                         "LASER");
       // The leading space keeps " MAX" apart from a power-up name written just before it, e.g.
       // "LASER" + " MAX" gives "LASER MAX".
       text.put("power up max suffix",                                 " MAX");
       // This is one long string of credit lines, each started with \n. A run of " \n" pieces adds
       // empty lines between the sections.
       text.put("end credits",                                         "Yeah !! \n \nFélicitations ! \n \n \nVous avez battu le Robot Roi des démons  " +
                                                                       "\net sauvé la terre de la destruction.  " +
                                                                       "\nVous pouvez célébrer votre victoire dont  " +
                                                                       "\nse souviendrons les générations à venir.   " +
                                                                       "\n \n \n \nProgramming and level design " +
                                                                       "\nPiotr Kowal " +
                                                                       "\n \nBackground graphics and level design " +
                                                                       "\nErik Lund " +
                                                                       "\nOlof Berg " +
                                                                       "\n \nAnimation " +
                                                                       "\nHenrik Moss " +
                                                                       "\n \nMusic and soundeffects " +
                                                                       "\nJohan " +
                                                                       "\n \nWeb page " +
                                                                       "\nNils Ek " +
                                                                       "\n \nQuality Assurance " +
                                                                       "\nKarin Holm " +
                                                                       "\nSven Strand " +
                                                                       "\nIngrid Falk " +
                                                                       "\nPer Nyman " +
                                                                       "\nLars Vik " +
                                                                       "\nEva Sand " +
                                                                       "\n \nBETA Testers " +
                                                                       "\nOskar Holm " +
                                                                       "\nAxel Holm " +
                                                                       "\n \nIntegration Supervisor " +
                                                                       "\nwww.studio.example " +
                                                                       "\n \nStunt Coordinaror " +
                                                                       "\nChuck Norris " +
                                                                       "\n \nStunts " +
                                                                       "\nTom Sellec     \nBurt Reynolds");                                       
       
                                                            
       /**
        * Speed and level texts.
        */
       text.put("Very low",                                            "Très lent");
       // These keys start with a capital letter, unlike most others. A lookup must match that
       // capitalization, because "low" would not find "Low".
       text.put("Low",                                                 "Lent");
       text.put("Medium",                                              "Moyen");
       text.put("High",                                                "Rapide");
       text.put("Automatic",                                           "Automatique");
       
       
       /**
        * Help and status texts.
        */
       text.put("select power ups help",                                "Touches F1 à F6 pour sélectionner le Power Ups ");
       // The angle-bracket part is literal key text, not a placeholder. get does no substitution,
       // and the value simply ends with a colon.
       text.put("hit space for <powerupname>",                          "Barre d'espace pour :");
       // The escaped quotes put literal double-quote characters around X in the displayed text.
       text.put("press x to fire help",                                 "Presser \"X\" pour tirer ");
       text.put("shield: down",                                         "Bouclier : éteint");
       text.put("shield: up",                                           "Bouclier : levé");
       text.put("detail level",                                         "Détail du niveau");
       
       /**
        * Pause texts
        */
       text.put("game pasued",                                          "Jeu en pause");
       // This value also wraps the key letter in escaped double quotes, like the fire help text
       // above.
       text.put("paused help",                                          "Jeu en pause, appuyez sur \"P\" pour reprendre ");
       
       /**
        * Other texts
        */
       text.put("sound off",                                           "Son : OFF");
       text.put("sound on",                                            "Son : ON");
       text.put("lost focus",                                          "Perte du focus du jeu");
       
       /**
        * Intro text.
        */
       text.put("intro text",                                     "..intro en cours de chargement.. " +
                                                                        "\n \nDans un futur lointain... " +
                                                                        "\n \nLa terre et toutes les espèces " +
                                                                        "\nsont esclaves du  " +
                                                                        "\nRobot Roi des Démons !  " +
                                                                        "\n \nMais quelques humains courageux " + 
                                                                        "\nse battent pour leur liberté !  " +
                                                                        "\n \nLa dernière arme des robots  " +
                                                                        "\npeut exterminer tous les humains... " +
                                                                        "\n \nLe temps est fini !! " +
                                                                        "\nLaissons la bataille finale commencer...");
                                                                        
       /**
        * Tooltip texts.
        */
       text.put("tooltip start game",                                  "Laissons l'action commencer !");
       text.put("tooltip level password",                              "Entrez le mot de passe du niveau et accédez directement au niveau sélectionné.");
       // The value is a complete sentence and has no trailing space, unlike the autofire tooltip
       // below.
       text.put("tooltip sound",                                       "Pour mettre le son en on ou off, car le son sous Windows 98 est instable");
       text.put("tooltip autofire",                                    "Pour mettre le tir automatique en on ou en off  ");
       
       /**
        * And now follow the texts for the level password popup.
        */
       text.put("enter level password",                                "Entrez votre mot de passe de niveau :");
       text.put("ok",                                                  "OK"); 
       text.put("cancel",                                              "Annuler"); 
       
       /**
        * Loading texts and progress strings.
        */
       text.put("booting up",                                          "En cours de démarrage ");
       text.put("main game code",                                      "Code de jeu principal ");
       text.put("game canvas",                                         "canevas de jeu ");
       text.put("new game canvas",                                     "nouveau canevas de jeu ");
       text.put("basic sprites",                                       "Sprite de base");
       text.put("HUD",                                                 "HUD");
       text.put("world",                                               "monde");
       text.put("precached images",                                    "images en cache ");
       text.put("rescue",                                              "Sauvegarde");
       text.put("finish",                                              "finir");
       text.put("base classes",                                        "classes de base");
       text.put("click to skip intro",                                 "Cliquer pour passer l'intro");
       // "Loading sounds" and the lowercase "loading sounds" further down are two separate entries
       // with the same French value. Either spelling resolves, but changing one does not change
       // the other.
       text.put("Loading sounds",                                      "Chargement des sons");
       // A whole English sentence works as a key. It must be passed character for character,
       // punctuation included.
       text.put("Problem with the controls? Wait until all sounds have loaded.",          "Problemes de controles ? Attendez que tous les sons aient finis de charger.");
       text.put("Loading music",                                       "Chargement de la musique");
       // This differs from "level complete" below in its capitals and exclamation mark. Each form
       // is its own entry, and only this one's value has "!".
       text.put("Level Complete!",                                     "Niveau termine !");
       // "1UP!" and "1up" are distinct keys with slightly different values: one has no space
       // before "vie!" and one has a space.
       text.put("1UP!",                                                "1vie!");
       text.put("1up",                                                 "1 vie!");
       
       
      /**
       * Level complete text.
       */
      text.put("level complete",                                       "Niveau termine");

      
      /**
       * Loading sounds text
       */
      text.put("loading sounds",                                       "Chargement des sons");
      
      /**
       * Sound loading problems text
       */
      text.put("sound problems",                                       "Problème de son");
      
      /**
       * Loading music text
       */
      text.put("loading music",                                        "Chargement de la musique");
      
    }

    /**
     * A compile-time constant. get never reads it, so the returned strings come only from the
     * table above.
     */
    public static final String suffix = "_fr";  // French locale suffix

    /**
     * Returns the French string for an exact key, or an empty string when the key is absent. It
     * never returns null for a non-null key.
     */
    public static String get(String key) {  
        // Hashtable.get returns null for an absent key and throws NullPointerException for a null
        // key. The cast cannot fail, because every value put into the table is a String literal.
        String out = (String)text.get(key);
        if (out == null) {
            // A lookup miss is reported on the console with the key between > and < markers. This
            // makes trailing spaces or case mismatches in the requested key visible.
            System.out.println("Bonkers!!! Locale key >" + key + "< not found!!!");
            // The empty-string fallback lets callers concatenate or draw the result without a null
            // check. For example, get("unknown") prints the warning and returns "".
            out = "";
        }
        
        // Both paths reach this return: a hit gives the stored value, and a miss gives "".
        return out;
    }
                            
    
}
