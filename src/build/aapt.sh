#!/bin/bash
# Unpacks the served AARs (classes onto the class paths, res for aapt) and runs aapt once:
# it writes every R.java and the resources file Robolectric reads.
set -e
TARGET="$1"; FRAMEWORK_RES="$2"
RES=(-S src/main/res); PKGS=androidx.loader
unpack() { # $1 folder of copied AARs, $2 class folder
  for aar in "$1"/*/*.aar; do
    [ -f "$aar" ] || continue
    d="$TARGET/aar/x/$(basename "$aar" .aar)"
    rm -rf "$d"; mkdir -p "$d" "$2"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'
    if [ "$1" = "$TARGET/aar/main" ]; then
      if [ -d "$d/res" ]; then
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
        RES+=(-S "$d/res")
      fi
      if [ -s "$d/R.txt" ]; then
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
      fi
    fi
  done
}
unpack "$TARGET/aar/main" "$TARGET/classes"
unpack "$TARGET/aar/test" "$TARGET/test-classes"
mkdir -p "$TARGET/generated-sources/r"
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" "${RES[@]}" "${ASSETS[@]}" \
  --extra-packages "$PKGS" -J "$TARGET/generated-sources/r" -F "$TARGET/app-resources.ap_"
